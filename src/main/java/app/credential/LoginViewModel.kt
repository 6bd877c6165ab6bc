/*
 * Turns a finished web login into a stored session. onLoginSuccessful reads the token and
 * refresh-token cookies left for the API URL, fetches the user with the token as a bearer header,
 * then calls saveSession to write the tokens, user and system name into the key preferences. A
 * missing cookie or a failed fetch is logged, and nothing is stored.
 */
package app.credential

import android.webkit.CookieManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.accentra.AccentraApi
import app.accentra.AccentraUrls
import logging.Logger
import app.belnoren.storage.EulaPreferences
import com.assaabloy.accentra.access.model.System
import com.assaabloy.accentra.access.model.User
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel(
    private val userPreferences: EulaPreferences,
    private val cookieManager: CookieManager,
    private val accentraAPI: AccentraApi,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    fun onLoginSuccessful(system: System) {
        viewModelScope.launch {
            Logger.info("onLoginSuccessful, processing login")

            val cookies = readCookieMap()
            val token = cookies["token"]
            val refreshToken = cookies["refresh-token"]
            // Both cookies are required; if either is missing, the login ends without touching the
            // stored preferences.
            if (token == null || refreshToken == null) {
                Logger.error("could not find login info!")
                return@launch
            }

            val userInfo = try {
                // The cookie value is sent with a lowercase bearer prefix, while the bare value is
                // what gets stored.
                accentraAPI.getUserInfo(token = "bearer $token")
            } catch (e: Exception) {
                Logger.error(e, "error fetching account info")
                return@launch
            }
            Logger.info("Fetched user %s", userInfo)
            saveSession(token, refreshToken, userInfo, system)
        }
    }

    suspend fun saveSession(token: String, refreshToken: String, userInfo: User, system: System?) {
        withContext(coroutineDispatcher) {
            val preferences = userPreferences.getKeyPreferences()
            val updatedPreferences = preferences.toBuilder().apply {
                setRefreshToken(refreshToken)
                setToken(token)
                setUserId(userInfo.userId)
                setUserName(userInfo.userName)
                // A null system, or one without attributes, stores an empty system name.
                setSystemName(system?.attributes?.systemName ?: "")
            }.build()
            userPreferences.saveKeyPreferences(updatedPreferences)
        }
    }

    // Reads the cookies stored for the API into a name-to-value map
    suspend fun readCookieMap(): Map<String, String> = withContext(coroutineDispatcher) {
        val map = mutableMapOf<String, String>()
        // getCookie yields one string such as "token=a; refresh-token=b", and a null result gives
        // an empty list, so the map comes back empty.
        val cookieEntries = cookieManager.getCookie(AccentraUrls.cookieUrl())?.split(";").orEmpty()
        cookieEntries.forEach { entry ->
            val cookie = entry.split("=", limit = 2)
            map[cookie.first().trim()] = cookie.last().trim()
        }
        map
    }
}
