/*
 * Supplies the default NfcAdapter for Koin's Android context; CardEmulationFactory looks it up
 * with getOrNull to cope with its absence.
 */
package app.di

import android.nfc.NfcAdapter
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NfcAdapterFactory {

    fun create(scope: Scope, params: ParametersHolder): NfcAdapter? =
        // Null on devices without NFC.
        NfcAdapter.getDefaultAdapter(scope.androidContext())
}
