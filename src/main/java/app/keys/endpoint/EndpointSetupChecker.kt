package app.keys.endpoint

import app.belnoren.storage.EulaPreferences
import app.permission.PermissionHelper
import com.assaabloy.mobilekeys.api.MobileKeys

/**
 * Tells how far the endpoint got: not set up, set up without keys, waiting for permissions, not
 * yet verified by a first unlock (the mobile credential is enabled by that step), or installed.
 */
class EndpointSetupChecker(
    private val mobileKeys: MobileKeys,
    private val preferences: EulaPreferences,
    private val permissionHelper: PermissionHelper,
) {
    suspend fun getEndpointSetupStatus(): EndpointState = when {
        !mobileKeys.isEndpointSetupComplete || !mobileKeys.endpointInfo.isPersonalized -> EndpointState.NOT_INSTALLED
        mobileKeys.listMobileKeys().isEmpty() -> EndpointState.INSTALLED_NO_KEYS
        !permissionHelper.hasPermissions() -> EndpointState.INSTALLED_NEEDS_PERMISSIONS
        !preferences.isCardEnabled() -> EndpointState.INSTALLED_HASNT_UNLOCKED
        else -> EndpointState.INSTALLED
    }
}
