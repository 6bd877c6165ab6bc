/*
 * Builds the HCE NfcConfiguration with the number of needed NFC transactions set to 1 and the
 * transaction back-off set to 0.
 */
package app.di

import com.assaabloy.mobilekeys.api.hce.NfcConfiguration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NfcConfigFactory {

    fun create(scope: Scope, params: ParametersHolder): NfcConfiguration {
        return NfcConfiguration.Builder()
            .setNumberOfNfcTransactionsNeeded(1)
            .setTransactionBackOff(0)
            .build()
    }

}
