/*
 * Creates the keys SDK's MobileKeysApi through MobileKeysModule from Koin's Android context and
 * the registered scan and NFC configurations.
 */
package app.di

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MobileKeysApiFactory {

    /**
     * If either configuration is unregistered, get throws before the API is built.
     */
    fun create(scope: Scope, params: ParametersHolder): MobileKeysApi =
        MobileKeysModule.createMobileKeysApi(scope.androidContext(), scope.get<ScanConfiguration>(), scope.get<NfcConfiguration>())
}
