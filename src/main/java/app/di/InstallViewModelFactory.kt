/*
 * Builds an InstallViewModel that reaches endpoint operations through an EndpointViewModel from
 * the scope rather than through the use cases, plus the analytics tracker.
 */
package app.di

import app.analytics.AnalyticsTracker
import app.credential.InstallViewModel
import app.endpoint.EndpointViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InstallViewModelFactory {

    fun create(scope: Scope, params: ParametersHolder): InstallViewModel {
        return InstallViewModel(
            endpointManager = scope.get<EndpointViewModel>(),
            analyticsManager = scope.get<AnalyticsTracker>(),
        )
    }

}
