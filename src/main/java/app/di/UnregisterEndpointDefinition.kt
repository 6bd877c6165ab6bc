/*
 * Gives Koin an UnregisterEndpointCommand that wraps the same MobileKeys dependency
 * RegisterEndpointDefinition uses; parameters are ignored.
 */
package app.di

import app.keys.endpoint.UnregisterEndpointCommand
import com.assaabloy.mobilekeys.api.MobileKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UnregisterEndpointDefinition : (Scope, ParametersHolder) -> UnregisterEndpointCommand {

    override fun invoke(scope: Scope, params: ParametersHolder): UnregisterEndpointCommand {
        // Throws if no MobileKeys is defined in the scope.
        return UnregisterEndpointCommand(scope.get(MobileKeys::class))
    }
}
