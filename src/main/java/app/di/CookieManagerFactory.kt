/*
 * Hands out the process-wide WebView CookieManager from getInstance() instead of constructing a
 * new one.
 */
package app.di

import android.webkit.CookieManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CookieManagerFactory {

    fun create(scope: Scope, params: ParametersHolder): CookieManager {
        return CookieManager.getInstance()
    }

}
