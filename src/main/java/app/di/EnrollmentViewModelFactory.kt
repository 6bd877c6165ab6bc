/*
 * Builds an EnrollmentViewModel from the ApplicationStartupOperation and the ContextHolder
 * resolved in the given scope, ignoring the parameters; a missing definition for either makes
 * scope.get throw.
 */
package app.di

import app.common.ContextHolder
import app.credential.EnrollmentViewModel
import app.keys.state.ApplicationStartupOperation
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EnrollmentViewModelFactory {

    fun create(scope: Scope, params: ParametersHolder): EnrollmentViewModel {
        return EnrollmentViewModel(
            applicationStartup = scope.get<ApplicationStartupOperation>(),
            contextHolder = scope.get<ContextHolder>(),
        )
    }

}
