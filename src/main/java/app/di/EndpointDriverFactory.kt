/*
 * Creates an EndpointDriver through EndpointDriver.create from the KeysDriver registered in the
 * scope.
 */
package app.di

import app.endpoint.EndpointDriver
import app.keysdriver.KeysDriver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EndpointDriverFactory {

    fun create(scope: Scope, params: ParametersHolder): EndpointDriver = EndpointDriver.create(scope.get<KeysDriver>())
}
