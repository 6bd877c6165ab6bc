/*
 * Runs the main activity under Robolectric with two keys from a started TSM server to check the
 * keys tab. It covers the unlock button's text and progress steps over BLE, NFC and timeout, the
 * permission and Bluetooth prompts, the rating and key-removal dialogs, the card toggle and the
 * back stack. Before every test the adapter is enabled, the EULA accepted and both keys installed.
 * openHome grants the three Bluetooth permissions unless told not to, builds the activity and
 * polls until the keys tab shows a visible unlock button. scanStates must come after openHome,
 * since it reads the activity's view model and records only later states.
 */
package com.assaabloy.accentra.access.ui

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.asLiveData
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import app.belnoren.storage.EulaPreferences
import app.credential.MobileCredentialViewModel
import app.keys.state.ConnectionState
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.ui.views.ProgressStepView
import com.assaabloy.accentra.access.ui.views.ProgressStepView.ProgressState
import com.assaabloy.accentra.access.ui.views.UnlockExtendedFloatingActionButton
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import com.assaabloy.mobilekeys.api.tsm.TsmServer.KeySpec
import com.assaabloy.seos.access.apdu.StatusWord
import com.google.firebase.analytics.FirebaseAnalytics
import internal.ReaderDisconnectCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNfcAdapter
import readers.NfcDoorReader
import java.time.Duration

/** The Mobile keys tab with a key installed: the unlock button and steps, the prompts, the dialogs. */
@RunWith(RobolectricTestRunner::class)
class MobileKeysHomeTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The shadowed Bluetooth adapter that tests switch on and off and put a reader in range of.
     */
    private val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    private val preferences get() = GlobalContext.get().get<EulaPreferences>()
    private lateinit var tsm: TsmServer
    private lateinit var activity: AppCompatActivity
    private lateinit var controller: ActivityController<AppCompatActivity>

    @Before
    fun installKeys() {
        shadowOf(adapter).setEnabled(true)
        tsm = AppHarness.startTsm()
        preferences.acceptEula()
        AppHarness.installKeys(tsm, KeySpec.key("Front door", "1001"), KeySpec.key("Garage", "1002"))
    }

    @After
    fun stop() {
        tsm.stop()
        stopKoin()
    }

    private fun openHome(grantPermissions: Boolean = true) {
        if (grantPermissions) {
            shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        }
        controller = Robolectric.buildActivity(AppHarness.mainActivity).setup()
        activity = controller.get()
        val host = AppHarness.navHost(activity)
        assertTrue("keys home", AppHarness.idleUntil {
            val home = host.navController.currentDestination?.id == R.id.nav_keys
            // Once the splash container is gone, clicks the keys tab if navigation has not reached
            // it yet. The poll repeats until the destination is nav_keys and the unlock button is
            // visible.
            if (!home && view(R.id.secondary_container).visibility == View.GONE) view(R.id.nav_keys).performClick()
            home && button.visibility == View.VISIBLE
        })
    }

    private fun view(id: Int) = activity.findViewById<View>(id)!!
    private val button get() = activity.findViewById<UnlockExtendedFloatingActionButton>(R.id.unlock_screen2_unlock_button)!!
    /**
     * Progress states of the four step views in screen order, for comparison with expected lists.
     */
    private fun steps() = listOf(R.id.step_one, R.id.step_two, R.id.step_three, R.id.step_four)
        .map { activity.findViewById<ProgressStepView>(it)!!.progressState }

    /**
     * Reads text from the most recently created dialog, whichever that is.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)!!.text.toString()

    /** The scan's states, as the keys screen's view model reports them from now on. */
    private fun scanStates() = mutableListOf<ConnectionState>().also { states ->
        activity.getViewModel<MobileCredentialViewModel>().scanFlow.asLiveData().observeForever { states += it }
    }

    private fun analyticsEvents() = FirebaseAnalytics.getInstance(context).events

    @Test
    fun unlockWithAReaderInRangeWalksTheStepsToUnlockedAndResetsAfterThreeSeconds() {
        // The reader is put in range before the screen opens, so the scan started by the button
        // can find it.
        AppHarness.bleReaderInRange(adapter)
        val players = mutableListOf<ShadowMediaPlayer>()
        // Shadow players need media info for their sources, and the create listener records each
        // player the screen makes for the checks below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        openHome()
        val states = scanStates()

        button.performClick()
        assertTrue(AppHarness.idleUntil { button.isActivated })
        assertEquals(activity.getString(R.string.message_activating), button.text.toString())
        // While activating, step one is done, step two is in progress and the last two are idle.
        assertEquals(listOf(ProgressState.SUCCESSFUL, ProgressState.IN_PROGRESS, ProgressState.IDLE, ProgressState.IDLE), steps())

        assertTrue(AppHarness.idleUntil { button.text.toString() == activity.getString(R.string.action_unlocked) })
        assertTrue(button.succeeded)
        // The scan must report exactly these four states, in this order, with none repeated.
        assertEquals(listOf(ConnectionState.Activating, ConnectionState.Activated, ConnectionState.Connected, ConnectionState.Unlocked), states)
        assertEquals(List(4) { ProgressState.SUCCESSFUL }, steps())
        // A successful unlock vibrates for 50 ms, starts the lock_open sound and logs an unlock
        // event with device_type lock.
        assertEquals(50L, shadowOf(context.getSystemService(Vibrator::class.java)).milliseconds)
        assertTrue(players.any { it.sourceResId == R.raw.lock_open && it.state == ShadowMediaPlayer.State.STARTED })
        assertTrue(AppHarness.idleUntil { analyticsEvents().any { it.first == "unlock" && it.second?.getString("device_type") == "lock" } })

        // After three seconds of looper time the button returns to the get-ready text, becomes
        // clickable again and shows every step idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(AppHarness.idleUntil { button.text.toString() == activity.getString(R.string.message_get_ready) })
        assertFalse(button.succeeded)
        assertTrue(button.isClickable)
        assertEquals(List(4) { ProgressState.IDLE }, steps())

        // Pausing and stopping the activity must release every recorded player, including the
        // reader_prompt one.
        controller.pause().stop()
        assertTrue(players.any { it.sourceResId == R.raw.reader_prompt })
        assertTrue("players released when the screen stops", players.all { it.state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun nfcReaderDuringTheScanShowsConnectedThenUnlockedAndAnotherApplicationGetsNotFound() {
        // NFC hardware and host card emulation are declared so the scan can enable HCE, which the
        // test waits for after the click.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        openHome()
        val states = scanStates()
        // NfcDoorReader sends its commands to an HceService instance created through Robolectric.
        val reader = NfcDoorReader(Robolectric.buildService(HceService::class.java).create().get())

        button.performClick()
        assertTrue(AppHarness.idleUntil { MobileKeysApi.getInstance().readerConnectionController.isHceEnabled })
        // Selecting another application must get FILE_NOT_FOUND and must not move the scan past
        // Activated.
        assertEquals(StatusWord.FILE_NOT_FOUND, reader.selectOther(byteArrayOf(0xA0.toByte(), 0, 0, 0, 0x03, 0x10, 0x10)).status())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ConnectionState.Activating, ConnectionState.Activated), states)

        // A full tap must end with SUCCESS, bring the scan to Unlocked and be logged as
        // nfc_unlock.
        assertEquals(ReaderDisconnectCode.SUCCESS, reader.tap())
        assertTrue(AppHarness.idleUntil { button.text.toString() == activity.getString(R.string.action_unlocked) })
        assertEquals(listOf(ConnectionState.Activating, ConnectionState.Activated, ConnectionState.Connected, ConnectionState.Unlocked), states)
        assertEquals(List(4) { ProgressState.SUCCESSFUL }, steps())
        assertTrue(AppHarness.idleUntil { analyticsEvents().any { it.first == "nfc_unlock" && it.second?.getString("device_type") == "lock" } })
    }

    @Test
    fun unlockWithNoReaderEndsTimedOutWithTheThirdStepFailed() {
        openHome()
        val states = scanStates()
        // Counts the events already logged, so the timeout event is searched for only among those
        // from this unlock.
        val reportsBefore = analyticsEvents().size
        button.performClick()
        assertTrue(AppHarness.idleUntil(20_000) { button.text.toString() == activity.getString(R.string.message_not_found) })
        assertTrue(button.failed)
        // With no reader, step three fails and step four is never started.
        assertEquals(listOf(ProgressState.SUCCESSFUL, ProgressState.SUCCESSFUL, ProgressState.FAILED, ProgressState.IDLE), steps())
        assertEquals(listOf(ConnectionState.Activating, ConnectionState.Activated, ConnectionState.TimedOut), states)
        assertTrue(AppHarness.idleUntil { analyticsEvents().drop(reportsBefore).any { it.first == "unlock_command_timeout" } })
    }

    @Test
    fun promptsShowWhilePermissionsAreMissingOrBluetoothIsOffAndAskWhenTapped() {
        shadowOf(adapter).setEnabled(false)
        // With Bluetooth off and permissions withheld, both prompts must be visible.
        openHome(grantPermissions = false)
        val permissionPrompt = view(R.id.first_prompt)
        val bluetoothPrompt = view(R.id.second_prompt)
        assertEquals(View.VISIBLE, permissionPrompt.visibility)
        assertEquals(View.VISIBLE, bluetoothPrompt.visibility)

        permissionPrompt.performClick()
        // Only SCAN and CONNECT are required among the requested permissions; the request may hold
        // more.
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.containsAll(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)))

        bluetoothPrompt.performClick()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivityForResult.intent.action)

        shadowOf(adapter).setEnabled(true)
        // Sends the state-change broadcast after enabling the adapter; once the looper has run it,
        // the Bluetooth prompt must be hidden.
        activity.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, bluetoothPrompt.visibility)
    }

    @Test
    fun ratingPromptLaterLeadsToTheSecondDialogWhoseLinkEndsThePrompt() {
        // Registering RATING_PROMPT_LAUNCHES launches before opening makes the rating dialog
        // appear on this opening.
        repeat(EulaPreferences.RATING_PROMPT_LAUNCHES) { preferences.registerLaunch() }
        openHome()
        assertEquals(activity.getString(R.string.title_playstore), dialogText(R.id.two_button_text_title_view))

        // The first dialog's first button leads to a second dialog and keeps the prompt pending.
        // The second dialog's second button then opens the URL from the string resource and turns
        // the prompt off.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.two_button_text_first_button)!!.performClick()
        assertEquals(activity.getString(R.string.title_playstore_negative), dialogText(R.id.two_button_text_title_view))
        assertTrue(preferences.shouldShowRatingPrompt())

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.two_button_text_second_button)!!.performClick()
        assertEquals(Uri.parse(activity.getString(R.string.facebook_url)), shadowOf(activity).nextStartedActivity.data)
        assertFalse(preferences.shouldShowRatingPrompt())
    }

    @Test
    fun theKeysScreenIsOnTheBackStackOnceAfterTheSplashAndAfterTheDoorbirdScreen() {
        openHome()
        val nav = AppHarness.navHost(activity).navController
        assertEquals(1, nav.currentBackStack.value.count { it.destination.id == R.id.nav_keys })

        // Going to the nav_doorbird tab and pressing its primary button must come back to the keys
        // screen without adding a second nav_keys entry.
        view(R.id.nav_doorbird).performClick()
        AppHarness.idleUntil { true }
        view(R.id.primary_button).performClick()
        // A condition that never holds makes the wait run its whole limit of 2_000.
        AppHarness.idleUntil(2_000) { false }
        assertEquals(R.id.nav_keys, nav.currentDestination!!.id)
        assertEquals(1, nav.currentBackStack.value.count { it.destination.id == R.id.nav_keys })
    }

    @Test
    fun aRemovedKeyIsToldOnceAndALostCredentialLeadsToTheRegistrationScreen() {
        openHome()
        // The removed key is noticed on resume, which must show exactly one dialog with its button
        // visible.
        tsm.removeKey(tsm.endpoints().single().id, "Garage")
        controller.pause().resume()
        assertTrue(AppHarness.idleUntil(20_000) { ShadowDialog.getShownDialogs().size == 1 })
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_button)!!.visibility)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_button)!!.performClick()

        // Leaving the keys tab and coming back must not show the removal dialog again, so the
        // count stays at one.
        view(R.id.nav_settings).performClick()
        view(R.id.nav_keys).performClick()
        AppHarness.idleUntil(2_000) { false }
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        // Revoking the whole endpoint brings a second dialog whose button leads to accessFragment.
        tsm.revokeEndpoint(tsm.endpoints().single().id)
        controller.pause().resume()
        assertTrue(AppHarness.idleUntil(20_000) { ShadowDialog.getShownDialogs().size == 2 })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_button)!!.performClick()
        assertEquals(R.id.accessFragment, AppHarness.navHost(activity).navController.currentDestination?.id)
    }

    @Test
    fun theCardToggleStoresWhetherTheCredentialIsEnabled() {
        openHome()
        // The card is the fragment container's first child. Each click toggles the stored enabled
        // flag, and when the flag is on, the details action button is activated.
        val card = (view(R.id.unlock_screen2_fragment_container) as ViewGroup).getChildAt(0)
        assertEquals(activity.getString(R.string.key_activated_subtitle), (view(R.id.details_subtitle_text) as TextView).text.toString())
        card.performClick()
        assertTrue(preferences.isCardEnabled() && view(R.id.details_action_button).isActivated)
        card.performClick()
        assertFalse(preferences.isCardEnabled())
    }
}
