/*
 * Drives the onboarding flow under Robolectric, starting from the main activity. Each test starts
 * the main activity, takes the EndpointActivity intents that it started, and builds that activity
 * itself. It then walks the screens by clicking views and checking which fragment sits in
 * R.id.container. A TsmServer, started before each test, issues invitation codes and records
 * endpoints and keys, so assertions can compare what the app shows with what the server holds.
 * Every controller made by launchMain or launch is kept so the teardown can close it before it
 * stops the server and Koin.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import app.belnoren.storage.EulaPreferences
import app.credential.InstallViewModel
import app.credential.MobileCredentialViewModel
import app.keys.endpoint.EndpointState
import com.assaabloy.accentra.access.AccessApplication
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.ui.access.AccessUnlockFragment
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import com.assaabloy.mobilekeys.api.tsm.TsmServer.KeySpec
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Onboarding from the app's start: EndpointActivity's screens over the keys SDK and the TSM stand-in. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * These are getters, so each access looks the value up again; eula resolves EulaPreferences
     * from whichever Koin context is current, which matters because stopKoin runs after every
     * test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<AccessApplication>()
    private val eula get() = GlobalContext.get().get<EulaPreferences>()
    private lateinit var tsm: TsmServer
    /**
     * Every activity controller made so far, in creation order. controllers.last() relies on this
     * order to reach the activity launched most recently, whether that is onboarding or a main
     * activity.
     */
    private val controllers = ArrayList<ActivityController<out FragmentActivity>>()
    /**
     * Used both to build intents for the main activity and to check the class name of the activity
     * that onboarding starts when it finishes.
     */
    private val mainActivity = AppHarness.mainActivity

    @Before
    fun start() {
        tsm = AppHarness.startTsm()
    }

    @After
    fun stop() {
        // Activities are closed first, while the server and the Koin context they were built with
        // are still running.
        controllers.forEach { it.close() }
        tsm.stop()
        stopKoin()
    }

    @Test
    fun aFreshUserAcceptsTheEulaTypesAnIssuedCodeAndEndsOnTheMainScreenWithTheKey() {
        // One key is issued. The returned code contains dashes; the test later types it without
        // dashes and in lower case, and expects the field to show this exact string again.
        val code = tsm.issueInvitation(KeySpec.key("Front door", "1001"))
        // The main activity must start exactly one EndpointActivity; single() fails on zero or on
        // several, and launch then builds that activity from its intent.
        val onboarding = launch(onboardingStartedBy(launchMain(Intent(app, mainActivity))).single())
        assertTrue(shown(onboarding) is WelcomeFragment)

        click(onboarding, R.id.continue_button)
        assertTrue(shown(onboarding) is EulaFragment)
        // Accepting the EULA here must both persist the flag and move the flow on to the endpoint
        // screen.
        click(onboarding, R.id.primary_fab)
        assertTrue(eula.isEulaAccepted())
        assertTrue(shown(onboarding) is EndpointFragment)

        click(onboarding, R.id.continue_button)
        assertTrue(shown(onboarding) is CodeEntryFragment)
        // Example: a code AAAA-BBBB-CCCC-DDDD becomes aaaabbbbccccdddd. The input must put the
        // dashes and capitals back, as the field check below requires.
        val typed = code.replace("-", "").lowercase()
        // Fifteen of the sixteen characters must leave submit disabled. The next type call
        // replaces the text rather than appending to it.
        type(onboarding, typed.dropLast(1))
        assertFalse(onboarding.requireViewById<View>(R.id.submit_button).isEnabled)
        type(onboarding, typed)
        assertEquals(code, onboarding.requireViewById<EditText>(R.id.invite_code_input).text.toString())
        onboarding.requireViewById<View>(R.id.submit_button).performClick()
        // Commits the switch to the personalizing screen now. Otherwise a server reply that
        // arrives quickly could replace it before the check below runs, and the check would fail.
        onboarding.supportFragmentManager.executePendingTransactions() // before a fast result moves on
        assertTrue(shown(onboarding) is EndpointPersonalizingFragment)

        awaitScreen(onboarding, EndpointPersonalizedFragment::class.java)
        // The permissions are granted on the application first. The request that the button then
        // records is checked for these three permissions in this order, and its result is
        // delivered by hand below, all granted.
        val permissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        shadowOf(app).grantPermissions(*permissions)
        click(onboarding, R.id.scroll_detail_action_button)
        val request = shadowOf(onboarding).lastRequestedPermission
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        @Suppress("DEPRECATION")
        onboarding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        // idleUntil with a condition that is true from the start is how these tests let queued
        // work run after an action.
        AppHarness.idleUntil { true }
        assertTrue(shown(onboarding) is AccessUnlockFragment)

        // The adapter is enabled through its shadow, then a reader is placed in range; also
        // returns the same adapter after enabling it.
        AppHarness.bleReaderInRange(app.getSystemService(BluetoothManager::class.java)!!.adapter.also { shadowOf(it).setEnabled(true) })
        click(onboarding, R.id.unlock_screen_unlock_button)
        val unlockButton = onboarding.requireViewById<TextView>(R.id.unlock_screen_unlock_button)
        // Each poll advances the main looper clock by 100 ms so timed work can run. The loop stops
        // once the button shows the success text.
        assertTrue(AppHarness.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); unlockButton.text == onboarding.getString(R.string.unlock_button_success) })
        // The onboarding activity is stopped for two seconds of looper time and then resumed; the
        // flow must still reach the congratulations screen afterwards.
        controllers.last().pause().stop() // sent to the background before the success screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        controllers.last().start().resume()
        assertTrue(AppHarness.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shown(onboarding) is CongratulationsFragment })
        assertTrue(eula.isCardEnabled())
        // The final button must finish onboarding and start the main activity. That activity is
        // launched through launchMain so its controller is also closed in teardown.
        click(onboarding, R.id.nested_scroll_image_button)
        assertTrue(onboarding.isFinishing)
        val home = launchMain(shadowOf(onboarding).nextStartedActivity.also { assertEquals(mainActivity.name, it.component!!.className) })
        val keys = home.getViewModel<MobileCredentialViewModel>().keys
        // The new main activity must list the single issued key and settle on the keys
        // destination.
        assertTrue(AppHarness.idleUntil { keys.value?.map { it.label } == listOf("Front door") })
        assertTrue(AppHarness.idleUntil { destination(home) == R.id.nav_keys })
    }

    @Test
    fun declineOfTheEulaStoresNothingAndLeavesTheApp() {
        // No invitation is issued, so the test never reaches code entry; it only goes from the
        // welcome screen to the EULA and declines it.
        val onboarding = launch(onboardingStartedBy(launchMain(Intent(app, mainActivity))).single())
        click(onboarding, R.id.continue_button)
        // Declining must leave the EULA flag false, finish the activity and log the decline event.
        click(onboarding, R.id.secondary_fab)

        assertFalse(eula.isEulaAccepted())
        assertTrue(onboarding.isFinishing)
        assertTrue(events().contains("declined_eula"))
    }

    @Test
    fun aWrongCodeEndsOnTheFailedScreenWithTheCodeKeptAndRetryWithTheIssuedCodeWorks() {
        // The EULA is accepted before launch, and the activity is opened directly with
        // createIntent, so typing into the code field works right away.
        eula.acceptEula()
        val onboarding = launch(EndpointActivity.createIntent(app))
        // This code was never issued, so personalization must fail.
        type(onboarding, "AAAA-BBBB-CCCC-DDDD")
        click(onboarding, R.id.submit_button)

        awaitScreen(onboarding, EndpointPersonalizationFailedFragment::class.java)
        val field = onboarding.requireViewById<EditText>(R.id.invite_code_input)
        // The failed screen keeps the rejected code in the same input field; the later retry
        // writes into this field object.
        assertEquals("AAAA-BBBB-CCCC-DDDD", field.text.toString())
        // The help button opens a dialog whose footer shows failed_help_message, and its confirm
        // button must close it.
        click(onboarding, R.id.invite_code2_first_button)
        val help = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.failed_help_message), help.requireViewById<TextView>(R.id.footer_text).text.toString())
        help.requireViewById<View>(R.id.confirm_button).performClick()
        assertFalse(help.isShowing)

        // The code is issued only now, so the retry is the first valid submission; the server must
        // end with one endpoint holding just this key.
        val code = tsm.issueInvitation(KeySpec.key("Front door", "1001"))
        field.setText(code)
        click(onboarding, R.id.submit_button)
        awaitScreen(onboarding, EndpointPersonalizedFragment::class.java)
        assertEquals(listOf("Front door"), tsm.endpoints().single().keyLabels())
    }

    @Test
    fun retryAfterLinkingTimedOutWaitsForTheKeysAgain() {
        eula.acceptEula()
        val onboarding = launch(EndpointActivity.createIntent(app))
        type(onboarding, tsm.issueInvitation(KeySpec.key("Front door", "1001")))
        click(onboarding, R.id.submit_button)
        awaitScreen(onboarding, EndpointPersonalizedFragment::class.java)

        // Linking timed out: the key had not arrived yet; the server adds it before the retry.
        onboarding.getViewModel<InstallViewModel>().installStatus.value = EndpointState.INSTALL_TIMED_OUT
        // Setting the view model's status by hand is enough to move the activity to the
        // linking-timed-out screen.
        AppHarness.idleUntil { true }
        assertTrue(shown(onboarding) is LinkingTimedOutFragment)
        // The first button only opens a dialog; it is dismissed so the retry button can be
        // clicked.
        click(onboarding, R.id.detail_scroll_first_button)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        // A second key is added to the one existing endpoint, so the retry must bring down both
        // keys, in the order the assertion lists.
        tsm.addKey(tsm.endpoints().single().id, KeySpec.key("Back gate", "1002"))
        click(onboarding, R.id.detail_scroll_second_button)
        awaitScreen(onboarding, EndpointPersonalizedFragment::class.java)
        assertEquals(listOf("Front door", "Back gate"), GlobalContext.get().get<MobileKeys>().listMobileKeys().map { it.label })
    }

    @Test
    fun invitationLinksOpenCodeEntryWithTheirCodeFilledInAlsoWhileTheAppRuns() {
        eula.acceptEula()
        // The event count is noted first so that the link check below looks only at events logged
        // from here on.
        val before = events().size
        val link = "https://www.vendor.example/invite?invitation_code=ABCD-EFGH-JKLM-NPQR"
        // Opening the main activity with a view intent whose invitation_code query parameter is
        // set must open code entry with that code, enable submit and log exactly one
        // invitation-code event.
        val linked = launch(onboardingStartedBy(launchMain(Intent(Intent.ACTION_VIEW, Uri.parse(link), app, mainActivity))).single())
        assertTrue(shown(linked) is CodeEntryFragment)
        assertEquals("ABCD-EFGH-JKLM-NPQR", linked.requireViewById<EditText>(R.id.invite_code_input).text.toString())
        assertTrue(linked.requireViewById<View>(R.id.submit_button).isEnabled)
        assertEquals(listOf("invitation_code_from_link"), events().drop(before).filter { it.contains("invitation_code") })

        // The same link, with its code changed, is URL-encoded into the link parameter of another
        // address.
        val dynamicLink = Uri.parse("https://access.page.example/?link=" + Uri.encode(link.replace("ABCD", "WXYZ")))
        // The wrapped link makes the main activity start two onboarding intents. One carries
        // invitation_code_extra with the changed code; the other carries no extra and shows an
        // empty field.
        val started = onboardingStartedBy(launchMain(Intent(Intent.ACTION_VIEW, dynamicLink, app, mainActivity)))
        val dynamic = launch(started.single { it.hasExtra("invitation_code_extra") })
        assertEquals("WXYZ-EFGH-JKLM-NPQR", dynamic.requireViewById<EditText>(R.id.invite_code_input).text.toString())
        val plain = launch(started.single { !it.hasExtra("invitation_code_extra") })
        assertEquals("", plain.requireViewById<EditText>(R.id.invite_code_input).text.toString())
        assertTrue(events().contains("no_invitation_code_from_link"))

        val running = launchMain(Intent(app, mainActivity))
        // The link arrives as a new intent to a main activity that is already running, and it must
        // still start onboarding with the code filled in.
        controllers.last().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        val relinked = launch(onboardingStartedBy(running).single())
        assertEquals("ABCD-EFGH-JKLM-NPQR", relinked.requireViewById<EditText>(R.id.invite_code_input).text.toString())
    }

    /**
     * The controller is recorded before the activity is returned, so every main activity started
     * here is closed in teardown.
     */
    private fun launchMain(intent: Intent): FragmentActivity = AppHarness.startMain(intent).also { controllers += it }.get()

    /**
     * Robolectric's nextStartedActivity removes each intent it returns, so the sequence drains the
     * queue up to the first null. Intents for other activities are consumed and dropped along the
     * way.
     */
    private fun onboardingStartedBy(activity: Activity): List<Intent> =
        generateSequence { shadowOf(activity).nextStartedActivity }
            .filter { it.component?.className == EndpointActivity::class.java.name }.toList()

    /**
     * setup() takes the activity through create, start and resume; the controller is recorded and
     * the queued work is let run before the activity is returned.
     */
    private fun launch(intent: Intent): EndpointActivity =
        Robolectric.buildActivity(EndpointActivity::class.java, intent).setup().also { controllers += it }.get().also { AppHarness.idleUntil { true } }

    /**
     * Null while nothing is in the container.
     */
    private fun shown(activity: FragmentActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Uses a limit of 40_000 for server round trips. On failure the message names the expected
     * screen and the one actually shown.
     */
    private fun awaitScreen(activity: FragmentActivity, screen: Class<out Fragment>) =
        assertTrue("${screen.simpleName} (shown: ${shown(activity)})", AppHarness.idleUntil(40_000) { screen.isInstance(shown(activity)) })

    private fun destination(main: FragmentActivity) = AppHarness.navHost(main).navController.currentDestination?.id

    private fun click(activity: Activity, id: Int) {
        activity.requireViewById<View>(id).performClick()
        AppHarness.idleUntil { true }
    }

    /**
     * setText replaces the field's whole text.
     */
    private fun type(activity: Activity, text: String) = activity.requireViewById<EditText>(R.id.invite_code_input).setText(text)

    /**
     * Only the first element of each recorded analytics event is kept; assertions match these as
     * event names.
     */
    private fun events() = FirebaseAnalytics.getInstance(app).events.map { it.first }
}
