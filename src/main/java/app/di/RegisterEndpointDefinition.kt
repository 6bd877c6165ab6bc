/*
 * Gives Koin a RegisterEndpointCommand that wraps the scope's MobileKeys instance; the passed
 * parameters are unused.
 */
package app.di

import app.keys.endpoint.RegisterEndpointCommand
import com.assaabloy.mobilekeys.api.MobileKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RegisterEndpointDefinition : (Scope, ParametersHolder) -> RegisterEndpointCommand {

    override fun invoke(scope: Scope, params: ParametersHolder): RegisterEndpointCommand {
        // Throws if the scope has no MobileKeys definition.
        return RegisterEndpointCommand(scope.get(MobileKeys::class))
    }
}
