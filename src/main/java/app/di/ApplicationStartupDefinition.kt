/*
 * Gives Koin an ApplicationStartupOperation built from the scope's MobileKeys instance and ignores
 * the passed parameters.
 */
package app.di

import app.keys.state.ApplicationStartupOperation
import com.assaabloy.mobilekeys.api.MobileKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApplicationStartupDefinition : (Scope, ParametersHolder) -> ApplicationStartupOperation {

    override fun invoke(scope: Scope, params: ParametersHolder): ApplicationStartupOperation {
        // scope.get throws if no MobileKeys is defined in this scope, so that definition must be
        // registered first.
        return ApplicationStartupOperation(scope.get(MobileKeys::class))
    }
}
