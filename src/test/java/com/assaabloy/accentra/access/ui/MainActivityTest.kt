/*
 * Runs the main activity under Robolectric to check bottom-tab navigation, toolbar titles and the
 * back stack. It also covers the nav_doorbird tab's handling of the app in InstallHelper.PACKAGE
 * and the splash's failure and rooted-device paths. Each test accepts the EULA after
 * AppHarness.resetSdk, then starts the activity either through AppHarness.startMain or through
 * launch, which builds and sets it up directly. Views and the NavController are looked up fresh
 * through activity on every access.
 */
package com.assaabloy.accentra.access.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import app.belnoren.storage.EulaPreferences
import com.assaabloy.accentra.access.R
import com.assaabloy.mobilekeys.api.secureelement.SoftwareSecureElement
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import install.InstallHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

/** The main screen from the app's start: tabs, their titles and destinations, DoorBird, the splash. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The launcher component that installDoorbirdApp registers and that the tab is expected to
     * start.
     */
    private val doorbirdApp = ComponentName(InstallHelper.PACKAGE, "${InstallHelper.PACKAGE}.Launcher")
    private lateinit var activity: AppCompatActivity

    @Before
    fun acceptEula() {
        AppHarness.resetSdk()
        GlobalContext.get().get<EulaPreferences>().acceptEula()
    }

    @After
    fun stop() {
        // answering is static state shared across tests, so it is restored here even when a test
        // fails before switching it back.
        SoftwareSecureElement.answering = true
        stopKoin()
    }

    private fun launch() {
        activity = Robolectric.buildActivity(AppHarness.mainActivity).setup().get()
    }

    private fun start() {
        activity = AppHarness.startMain().get()
    }

    private fun view(id: Int) = activity.findViewById<View>(id)!!
    private val tabs get() = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
    private val title get() = activity.findViewById<Toolbar>(R.id.toolbar)!!.title.toString()
    private val nav: NavController
        get() = AppHarness.navHost(activity).navController

    private fun tap(id: Int) {
        view(id).performClick()
        AppHarness.idleUntil { true }
    }

    private fun installDoorbirdApp() {
        // Registers a launcher activity for the package in the shadow package manager, so the app
        // appears installed with a launcher entry.
        val packages = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
        packages.addActivityIfNotPresent(doorbirdApp)
        packages.addIntentFilterForActivity(doorbirdApp, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * True when any entry on the current back stack has the given destination, not only the top
     * one.
     */
    private fun inBackStack(id: Int) = nav.currentBackStack.value.any { it.destination.id == id }

    @Test
    fun tabsShowTheirScreensAndBackFromSettingsReturnsToTheTabBefore() {
        start()
        assertEquals(R.id.accessFragment, nav.currentDestination!!.id)
        // The start destination must appear on the back stack exactly once.
        assertEquals(1, nav.currentBackStack.value.count { it.destination.id == R.id.accessFragment })

        tap(R.id.nav_card)
        assertEquals(R.id.nav_card, tabs.selectedItemId)
        assertEquals(activity.getString(R.string.navigation_remote_access), title)
        assertTrue(inBackStack(R.id.nav_card))

        tap(R.id.nav_settings)
        assertEquals(R.id.nav_settings, nav.currentDestination!!.id)
        assertEquals(activity.getString(R.string.navigation_settings), title)

        // Back from settings must return to the card tab selected before it, not to the start tab.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.idleUntil { true }
        assertEquals(R.id.nav_card, tabs.selectedItemId)
        assertEquals(activity.getString(R.string.navigation_remote_access), title)
        assertNotEquals(R.id.nav_settings, nav.currentDestination!!.id)

        tap(R.id.nav_keys)
        assertEquals(R.id.accessFragment, nav.currentDestination!!.id)
        assertEquals(activity.getString(R.string.navigation_mobile_keys), title)
    }

    @Test
    fun doorbirdOffShowsItsScreenAndEnablingReturnsToThePreviousTab() {
        // The app is present but the endpoint not yet marked installed, so the tab shows its own
        // screen. Its primary button must start the app, mark the endpoint installed and return to
        // the card tab, leaving nav_doorbird off the back stack.
        installDoorbirdApp()
        start()
        tap(R.id.nav_card)
        tap(R.id.nav_doorbird)
        assertEquals(R.id.nav_doorbird, nav.currentDestination!!.id)
        assertEquals(activity.getString(R.string.navigation_doorbird), title)

        tap(R.id.primary_button)
        assertEquals(doorbirdApp, shadowOf(activity).nextStartedActivity.component)
        assertTrue(GlobalContext.get().get<EulaPreferences>().isEndpointInstalled())
        assertEquals(R.id.nav_card, tabs.selectedItemId)
        assertFalse(inBackStack(R.id.nav_doorbird))
        assertEquals(activity.getString(R.string.navigation_remote_access), title)
    }

    @Test
    fun doorbirdOnOpensTheAppAndThePreviousTabStaysSelected() {
        installDoorbirdApp()
        // Once the endpoint is marked installed, tapping the tab starts the app at once and the
        // card tab stays selected.
        GlobalContext.get().get<EulaPreferences>().setEndpointInstalled()
        start()
        tap(R.id.nav_card)
        tap(R.id.nav_doorbird)
        assertEquals(doorbirdApp, shadowOf(activity).nextStartedActivity.component)
        assertEquals(R.id.nav_card, tabs.selectedItemId)
        assertFalse(inBackStack(R.id.nav_doorbird))
    }

    @Test
    fun doorbirdWithoutItsAppAsksForItAndStaysOff() {
        // With no app registered, the secondary button starts a view intent and the primary button
        // opens a link whose id query parameter is the package. The keys tab is then selected, and
        // the tab still shows its own screen on the next tap.
        start()
        tap(R.id.nav_doorbird)
        tap(R.id.secondary_button)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        tap(R.id.primary_button)
        assertEquals(InstallHelper.PACKAGE, shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("id"))
        assertEquals(R.id.nav_keys, tabs.selectedItemId)

        tap(R.id.nav_doorbird)
        assertEquals(R.id.nav_doorbird, nav.currentDestination!!.id)
    }

    @Test
    fun failedStartUpShowsRetryWhichRunsTheStartUpAgain() {
        // Turning answering off makes start-up fail, which must bring up a snackbar while the
        // splash container stays visible.
        SoftwareSecureElement.answering = false
        launch()
        lateinit var snackbar: Snackbar.SnackbarLayout
        assertTrue("snackbar", AppHarness.idleUntil {
            // Captures the snackbar in the same poll that ends the wait, so the click below uses
            // that instance.
            findSnackbar(activity.window.decorView)?.also { snackbar = it } != null
        })
        assertEquals(View.VISIBLE, view(R.id.secondary_container).visibility)

        SoftwareSecureElement.answering = true
        // Retrying with answering restored must hide the splash container and land on the keys
        // tab.
        snackbar.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        assertTrue("splash ends", AppHarness.idleUntil { view(R.id.secondary_container).visibility == View.GONE })
        assertEquals(R.id.nav_keys, tabs.selectedItemId)
    }

    @Test
    fun aRootedDeviceGetsTheDialogWhoseButtonClosesTheApp() {
        // Adds test-keys to the build tags, which the test expects to count as a rooted device.
        ShadowBuild.setTags("release-keys,test-keys")
        launch()
        // The keys tab may show its own dialog after this one, so it is looked up among those shown.
        val rootDialog = { ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().lastOrNull() }
        assertTrue(AppHarness.idleUntil { rootDialog() != null })
        val dialog = rootDialog()!!
        assertEquals(activity.getString(R.string.splash_device_rooted_title), dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())

        // The dialog's positive button must finish the activity.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHarness.idleUntil { activity.isFinishing })
    }

    /**
     * Depth-first search of the view tree that returns the first SnackbarLayout found, or null
     * when there is none.
     */
    private fun findSnackbar(view: View): Snackbar.SnackbarLayout? = when (view) {
        is Snackbar.SnackbarLayout -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findSnackbar(view.getChildAt(it)) }
        else -> null
    }
}
