package app.di

import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CardEmulationFactory {

    // Null on devices without NFC, as the adapter is.
    fun create(scope: Scope, params: ParametersHolder): CardEmulation? =
        scope.getOrNull<NfcAdapter>()?.let { CardEmulation.getInstance(it) }
}
