package app.belnoren.storage

import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * The user's flags, one SharedPreferences key each, and the remote-access settings kept in the
 * proto DataStore.
 */
class EulaPreferences(
    private val preferences: SharedPreferences,
    private val dataStore: DataStore<KeyPreferencesUpdate>,
) {
    fun acceptEula() = preferences.edit().putBoolean(EULA_ACCEPTED, true).apply()

    fun isEulaAccepted() = preferences.getBoolean(EULA_ACCEPTED, false)

    fun isAccepted() = isEulaAccepted()

    /** The DoorBird integration was enabled; the DoorBird tab then opens it directly. */
    fun setEndpointInstalled() = preferences.edit().putBoolean(ENDPOINT_INSTALLED, true).apply()

    fun isEndpointInstalled() = preferences.getBoolean(ENDPOINT_INSTALLED, false)

    /** The mobile credential (card) is enabled: toggled on its card or by the first unlock. */
    fun setCardEnabled(enabled: Boolean) = preferences.edit().putBoolean(CARD_ENABLED, enabled).apply()

    fun isCardEnabled() = preferences.getBoolean(CARD_ENABLED, false)

    fun isVibrationEnabled() = preferences.getBoolean(VIBRATION_ENABLED, true)

    fun isSoundEnabled() = preferences.getBoolean(SOUND_ENABLED, true)

    fun registerLaunch() = preferences.edit().putInt(LAUNCH_COUNT, preferences.getInt(LAUNCH_COUNT, 0) + 1).apply()

    /** After RATING_PROMPT_LAUNCHES launches, until the prompt was answered once. */
    fun shouldShowRatingPrompt() =
        !preferences.getBoolean(RATING_PROMPT_HANDLED, false) &&
            preferences.getInt(LAUNCH_COUNT, 0) >= RATING_PROMPT_LAUNCHES

    fun setRatingPromptHandled() = preferences.edit().putBoolean(RATING_PROMPT_HANDLED, true).apply()

    fun keyPreferencesFlow(): Flow<KeyPreferencesUpdate> = dataStore.data

    suspend fun getKeyPreferences(): KeyPreferencesUpdate = dataStore.data.first()

    suspend fun saveKeyPreferences(preferences: KeyPreferencesUpdate) {
        dataStore.updateData { preferences }
    }

    suspend fun getPreferences() = getKeyPreferences()

    suspend fun updatePreferences(preferences: KeyPreferencesUpdate) = saveKeyPreferences(preferences)

    companion object {
        const val EULA_ACCEPTED = "eula_accepted"
        const val ENDPOINT_INSTALLED = "endpoint_installed"
        const val CARD_ENABLED = "card_enabled"
        const val VIBRATION_ENABLED = "vibration_enabled"
        const val SOUND_ENABLED = "sound_enabled"
        const val LAUNCH_COUNT = "launch_count"
        const val RATING_PROMPT_HANDLED = "rating_prompt_handled"
        const val RATING_PROMPT_LAUNCHES = 5
    }
}
