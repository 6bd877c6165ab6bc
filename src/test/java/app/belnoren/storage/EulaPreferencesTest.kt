/*
 * Checks the rating prompt counter of EulaPreferences, taken from the app's Koin after a fresh SDK
 * and Koin start.
 */
package app.belnoren.storage

import app.AppHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EulaPreferencesTest {
    private lateinit var preferences: EulaPreferences

    @Before
    fun start() {
        AppHarness.resetSdk()
        preferences = GlobalContext.get().get()
    }

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun ratingPromptComesAfterFiveLaunchesUntilAnswered() {
        // Launches one to four give false; from the fifth launch on, the prompt is due.
        val shown = (1..6).map { preferences.registerLaunch(); preferences.shouldShowRatingPrompt() }
        assertEquals(listOf(false, false, false, false, true, true), shown)

        // Once handled, a further launch no longer brings the prompt back.
        preferences.setRatingPromptHandled()
        preferences.registerLaunch()
        assertEquals(false, preferences.shouldShowRatingPrompt())
    }
}
