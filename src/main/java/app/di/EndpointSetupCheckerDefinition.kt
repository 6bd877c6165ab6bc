/*
 * Gives Koin an EndpointSetupChecker built from the scope's MobileKeys, EulaPreferences and
 * PermissionHelper, ignoring the passed parameters.
 */
package app.di

import app.keys.endpoint.EndpointSetupChecker
import app.permission.PermissionHelper
import app.belnoren.storage.EulaPreferences
import com.assaabloy.mobilekeys.api.MobileKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EndpointSetupCheckerDefinition : (Scope, ParametersHolder) -> EndpointSetupChecker {

    override fun invoke(scope: Scope, params: ParametersHolder): EndpointSetupChecker {
        // Arguments are passed by position, so their order must match the constructor, and each
        // one must already be defined in the scope.
        return EndpointSetupChecker(
            scope.get(MobileKeys::class),
            scope.get(EulaPreferences::class),
            scope.get(PermissionHelper::class),
        )
    }
}
