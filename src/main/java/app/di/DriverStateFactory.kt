/*
 * Hands out the state object of the EndpointDriver resolved from the scope, rather than building
 * one.
 */
package app.di

import app.endpoint.EndpointDriver
import app.storage.DriverState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DriverStateFactory {

    fun create(scope: Scope, params: ParametersHolder): DriverState = scope.get<EndpointDriver>().state
}
