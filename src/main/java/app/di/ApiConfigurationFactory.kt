/*
 * Builds the keys SDK's ApiConfiguration by passing Koin's Android context and the registered
 * NfcConfiguration to MobileKeysModule.createApiConfiguration.
 */
package app.di

import com.assaabloy.mobilekeys.api.ApiConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApiConfigurationFactory {

    fun create(scope: Scope, params: ParametersHolder): ApiConfiguration = MobileKeysModule.createApiConfiguration(scope.androidContext(), scope.get<NfcConfiguration>())
}
