/*
 * Drives a cold start under Robolectric. It resolves the launcher activity from the package
 * manager, builds it through its lifecycle and waits on the main looper until the splash container
 * is gone. It then checks the toolbar title, the selected tab, the navigation destination and a
 * Crashlytics custom key. It also checks that the start opened exactly one other activity, the
 * endpoint onboarding. Each test starts from a freshly reset SDK and Koin and stops Koin
 * afterwards.
 */
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import com.assaabloy.accentra.access.AccessApplication
import com.assaabloy.accentra.access.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start as a user sees it: Android creates AccessApplication from the manifest and starts
 * the LAUNCHER activity; after the splash the Mobile keys tab shows the registration screen (destination_mobile_access).
 * With -Dstart=true it prints what that first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    /**
     * Resets the SDK singleton and reruns the application's onCreate, so state from an earlier
     * test cannot leak in.
     */
    @Before
    fun freshStart() = AppHarness.resetSdk()

    @After
    fun stop() {
        // Stops the Koin started by resetSdk, so nothing from this test stays registered.
        stopKoin()
    }

    @Test
    fun launcherShowsTheMobileKeysTabWithTheRegistrationScreenAfterTheSplash() {
        val app = ApplicationProvider.getApplicationContext<AccessApplication>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<FragmentActivity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()

        // Waits up to idleUntil's default 15 seconds; a splash that never hides fails here.
        assertTrue("splash ends", AppHarness.idleUntil { activity.findViewById<View>(R.id.secondary_container)!!.visibility == View.GONE })
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)!!
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        val destination = AppHarness.navHost(activity).navController.currentDestination!!.id
        // Taken before the assertions; each call removes the next started intent from the shadow's
        // queue.
        val onboarding = shadowOf(activity).nextStartedActivity
        if (System.getProperty("start") == "true") printScreen(activity, toolbar, tabs, destination, onboarding)

        assertEquals(app.getString(R.string.navigation_mobile_keys), toolbar.title)
        assertEquals(R.id.nav_keys, tabs.selectedItemId)
        assertEquals(R.id.accessFragment, destination)
        assertEquals(true, FirebaseCrashlytics.getInstance().customKeys["Distributed"])
        // The EULA is not accepted yet: onboarding opens, once.
        assertEquals("com.assaabloy.accentra.access.ui.endpoint.EndpointActivity", onboarding.component!!.className)
        // A second poll that returns null shows onboarding was started only once.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun printScreen(activity: Activity, toolbar: Toolbar, tabs: BottomNavigationView, destination: Int, onboarding: Intent?) {
        val menu = tabs.menu
        // Joins the tab titles with the selected one bracketed, for example A | [B] | C.
        val tabTitles = (0 until menu.size()).map { menu.getItem(it) }
            .joinToString(" | ") { if (it.itemId == tabs.selectedItemId) "[${it.title}]" else "${it.title}" }
        val texts = AppHarness.texts(activity.findViewById<View>(R.id.main_fragment_host)!!).filter { it.isNotBlank() }
        println(buildString {
            appendLine("Toolbar: ${toolbar.title}")
            appendLine("Tabs: $tabTitles")
            appendLine("Screen ${activity.resources.getResourceEntryName(destination)}:")
            texts.forEach { appendLine("  $it") }
            appendLine("Opened over it (EULA not accepted yet): ${onboarding?.component?.className?.substringAfterLast('.') ?: "nothing"}")
        })
    }
}
