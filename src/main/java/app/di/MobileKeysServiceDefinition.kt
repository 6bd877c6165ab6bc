package app.di

import app.keys.endpoint.EndpointSetupChecker
import app.permission.PermissionHelper
import app.belnoren.storage.EulaPreferences
import com.assaabloy.mobilekeys.api.MobileKeys

object MobileKeysServiceDefinition : (d7.a_2, a7.a_2) -> EndpointSetupChecker {

    override fun invoke(scope: d7.a_2, params: a7.a_2): EndpointSetupChecker {
        // Arguments are positional, so their order must stay in step with the EndpointSetupChecker
        // constructor.
        return EndpointSetupChecker(
            scope.b(MobileKeys::class, null, null),
            scope.b(EulaPreferences::class, null, null),
            scope.b(PermissionHelper::class, null, null),
        )
    }
}
