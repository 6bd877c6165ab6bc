/*
 * Builds a LoginViewModel from the EULA preferences, the WebView CookieManager and the AccentraApi
 * client, all resolved from the scope, so each one's lifetime follows however its type is bound.
 */
package app.di

import android.webkit.CookieManager
import app.credential.LoginViewModel
import app.accentra.AccentraApi
import app.belnoren.storage.EulaPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LoginViewModelFactory {

    fun create(scope: Scope, params: ParametersHolder): LoginViewModel {
        return LoginViewModel(
            userPreferences = scope.get<EulaPreferences>(),
            cookieManager = scope.get<CookieManager>(),
            accentraAPI = scope.get<AccentraApi>(),
        )
    }

}
