/*
 * Creates an AccessSettingsViewModel from the stored preferences, the remote-access REST API and
 * the WebView cookie store, each resolved from the Koin scope.
 */
package app.di

import android.webkit.CookieManager
import app.credential.AccessSettingsViewModel
import app.accentra.AccentraApi
import app.belnoren.storage.EulaPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccessSettingsViewModelFactory {

    /**
     * params is ignored, so parameters passed with the request have no effect.
     */
    fun create(scope: Scope, params: ParametersHolder): AccessSettingsViewModel {
        // The CookieManager comes from the scope; CookieManagerFactory yields the single
        // process-wide instance.
        return AccessSettingsViewModel(
            userPreferences = scope.get<EulaPreferences>(),
            accentraAPI = scope.get<AccentraApi>(),
            cookieManager = scope.get<CookieManager>(),
        )
    }

}
