/*
 * Obtains the KeysDriver from EndpointDriver.keysDriverFactory with Koin's Android context;
 * EndpointDriverFactory then builds the EndpointDriver on top of it.
 */
package app.di

import app.endpoint.EndpointDriver
import app.keysdriver.KeysDriver
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KeysDriverFactory {

    fun create(scope: Scope, params: ParametersHolder): KeysDriver = EndpointDriver.keysDriverFactory(scope.androidContext())
}
