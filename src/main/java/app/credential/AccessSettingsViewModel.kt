/*
 * Keeps the stored key preferences observable and ends the user's session. The preferences flow is
 * exposed as LiveData, and a mediator passes on only changes of the resident-managed-access flag.
 * refreshSettings first calls the server logout with the tokens held in that LiveData, then blanks
 * the stored session fields and removes all WebView cookies. resetSession does only the local
 * clearing. Both run in viewModelScope on the IO dispatcher.
 */
package app.credential

import android.webkit.CookieManager
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.accentra.AccentraApi
import app.endpoint.DispatcherProvider
import logging.Logger
import app.belnoren.storage.EulaPreferences
import com.assaabloy.accentra.access.model.hasNonBlankValue
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccessSettingsViewModel(
    private val userPreferences: EulaPreferences,
    private val accentraAPI: AccentraApi,
    private val cookieManager: CookieManager,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider()
) : ViewModel() {

    /**
     * Collected on the IO dispatcher while it has active observers; its value stays null until the
     * first preferences emission, a case that isResidentManagedAccess and logout both handle.
     */
    val rmaSettingsLiveData = userPreferences.keyPreferencesFlow()
        .asLiveData(dispatcherProvider.io)

    val rmaSettingsMediator = MediatorLiveData<Boolean>()

    init {
        rmaSettingsMediator.addSource(rmaSettingsLiveData) {
            Logger.info("New value for RMA settings: %s", it.residentManagedAccess)
            // Skips repeated values, so observers of the mediator see only real changes; for
            // example, emissions false, false, true reach them as false then true.
            if (it.residentManagedAccess != rmaSettingsMediator.value) {
                rmaSettingsMediator.value = it.residentManagedAccess
            }
        }
    }

    fun isResidentManagedAccess(): Boolean {
        // Checks hasNonBlankValue on the whole settings object, not the residentManagedAccess
        // field, and returns false while no value has arrived yet.
        return rmaSettingsLiveData.value?.hasNonBlankValue() ?: false
    }

    /**
     * Logs out at the server, then clears the locally stored session.
     */
    fun refreshSettings() {
        viewModelScope.launch(dispatcherProvider.io) {
            // Logout must run first, because it reads the tokens that clearSessionData blanks.
            logout()
            clearSessionData()
        }
    }

    fun resetSession() {
        viewModelScope.launch(dispatcherProvider.io) {
            clearSessionData()
        }
    }

    private suspend fun clearSessionData() {
        cookieManager.removeAllCookies(null)
        val preferences = userPreferences.getKeyPreferences()
        // toBuilder keeps every other stored field, so only these five session fields are emptied.
        val updatedPreferences = preferences.toBuilder().apply {
            setRefreshToken("")
            setToken("")
            setUserId("")
            setUserName("")
            setSystemName("")
        }.build()
        userPreferences.saveKeyPreferences(updatedPreferences)
    }

    private suspend fun logout() {
        withContext(dispatcherProvider.io) {
            val settings = rmaSettingsLiveData.value
            val token = settings?.token
            val refreshToken = settings?.refreshToken
            if (settings == null || token.isNullOrBlank() || refreshToken.isNullOrBlank()) {
                Logger.warn("Tokens unavailable for logout")
            } else {
                try {
                    accentraAPI.logout(token = token, refreshToken = refreshToken)
                } catch (e: Exception) {
                    Logger.error(e, "Error logging out")
                }
            }
        }
    }
}
