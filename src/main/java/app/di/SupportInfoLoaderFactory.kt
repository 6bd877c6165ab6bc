/*
 * Builds a SupportInfoLoader from an EndpointViewModel and a MobileKeysSource resolved from the
 * scope, the same two types that MainViewModelFactory passes to MobileCredentialViewModel.
 */
package app.di

import app.endpoint.EndpointViewModel
import app.endpoint2.MobileKeysSource
import app.belnoren.storage.SupportInfoLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SupportInfoLoaderFactory {

    fun create(scope: Scope, params: ParametersHolder): SupportInfoLoader {
        return SupportInfoLoader(
            endpointManager = scope.get<EndpointViewModel>(),
            listKeysUseCase = scope.get<MobileKeysSource>(),
        )
    }

}
