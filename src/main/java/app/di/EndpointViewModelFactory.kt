/*
 * Assembles an EndpointViewModel from four endpoint operations resolved from the scope (setup
 * check, registration, update and unregistration) plus the MobileKeys instance; if any of these
 * has no definition, scope.get throws while the view model is being built.
 */
package app.di

import app.endpoint.EndpointViewModel
import app.endpoint2.EndpointUpdater
import app.keys.endpoint.EndpointSetupChecker
import app.keys.endpoint.RegisterEndpointCommand
import app.keys.endpoint.UnregisterEndpointCommand
import com.assaabloy.mobilekeys.api.MobileKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EndpointViewModelFactory {

    fun create(scope: Scope, params: ParametersHolder): EndpointViewModel {
        // Parameter names differ from the injected types: the setup checker fills
        // checkEndpointStateUseCase, and the register and unregister commands fill
        // installEndpointUseCase and deregisterEndpointUseCase.
        return EndpointViewModel(
            checkEndpointStateUseCase = scope.get<EndpointSetupChecker>(),
            installEndpointUseCase = scope.get<RegisterEndpointCommand>(),
            updateEndpointUseCase = scope.get<EndpointUpdater>(),
            deregisterEndpointUseCase = scope.get<UnregisterEndpointCommand>(),
            mobileKeys = scope.get<MobileKeys>(),
        )
    }

}
