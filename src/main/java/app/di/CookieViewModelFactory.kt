package app.di

import android.webkit.CookieManager
import app.credential.LoginViewModel
import app.remote.RemoteApi
import app.belnoren.storage.EulaPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CookieViewModelFactory {

    fun create(scope: Scope, params: ParametersHolder): LoginViewModel {
        // Same three dependencies as AccessSettingsViewModel in another order; named arguments
        // keep each matched.
        return LoginViewModel(
            preferences = scope.get<EulaPreferences>(),
            cookieManager = scope.get<CookieManager>(),
            remoteApi = scope.get<RemoteApi>(),
        )
    }

}
