/*
 * Tests the Settings tab of the main activity after keys are already installed. launchWithKeys
 * installs the given KeySpecs through the TsmServer, starts the main activity and waits until
 * MobileCredentialViewModel holds as many keys as were passed. Tests then switch bottom-navigation
 * tabs, find preferences by key in the nav host's primary fragment, click them, and check the
 * fragment, dialog, started intent or analytics event that follows. Results are read back from the
 * server's endpoint records, the MobileKeys SDK and the laid-out preference rows. Setup accepts
 * the EULA and resets the stored key preferences; teardown closes the controller if one was made.
 */
package com.assaabloy.accentra.access.ui.settings

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import app.belnoren.storage.EulaPreferences
import app.belnoren.storage.KeyPreferencesSerializer
import app.credential.MobileCredentialViewModel
import com.assaabloy.accentra.access.AccessApplication
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.feedback.FeedbackDialogFragment
import com.assaabloy.accentra.access.ui.access.UnlockAdviceFragment
import com.assaabloy.accentra.access.ui.diagnostic.DiagnosticFragment
import com.assaabloy.accentra.access.ui.endpoint.EndpointActivity
import com.assaabloy.accentra.access.ui.endpoint.EndpointPersonalizationFailedFragment
import com.assaabloy.accentra.access.ui.endpoint.EndpointPersonalizedFragment
import com.assaabloy.accentra.access.ui.support.SiteSpecificSupportFragment
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import com.assaabloy.mobilekeys.api.tsm.TsmServer.KeySpec
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The Settings tab from the app's start with keys installed through the TSM stand-in. */
@RunWith(RobolectricTestRunner::class)
class MobileKeySettingsTest {
    private val app get() = ApplicationProvider.getApplicationContext<AccessApplication>()
    private lateinit var tsm: TsmServer
    /**
     * Set by launchWithKeys, and set again when the diagnostics test restarts. Because main is a
     * getter, it always refers to the activity of the latest controller.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private val main get() = controller.get()

    @Before
    fun start() {
        tsm = AppHarness.startTsm()
        // Every test here drives the tabs of the main activity, so the EULA is accepted before any
        // start.
        GlobalContext.get().get<EulaPreferences>().acceptEula()
        // The remote-access settings store is one per process: start each test signed out.
        runBlocking { GlobalContext.get().get<EulaPreferences>().saveKeyPreferences(KeyPreferencesSerializer.defaultValue) }
    }

    @After
    fun stop() {
        // The check covers a test that fails before launchWithKeys; reading an unset lateinit
        // would throw instead.
        if (::controller.isInitialized) controller.close()
        tsm.stop()
        stopKoin()
    }

    @Test
    fun mobileKeySettingsShowTheEndpointIdAndEachKeyAndTheirRowsWork() {
        // Two keys are installed, so the settings rows must list both labels and both ids.
        launchWithKeys(KeySpec.key("Front door", "1001"), KeySpec.key("Garage", "1002"))
        tab(R.id.nav_settings)
        awaitPreference("mobile_keys_settings")
        // With keys installed, the register entry is absent and the mobile key settings entry is
        // shown; the remove-credentials test checks the reverse.
        assertNull(preference("register_mobile_keys"))
        open("mobile_keys_settings")
        assertTrue(current() is LockSettingsFragment)

        val endpointId = tsm.endpoints().single().id
        // The rows must include the endpoint id from the server, the fixed text 1.12.6, and each
        // key's label and id.
        assertTrue(AppHarness.idleUntil { rowTexts().containsAll(listOf(endpointId, "1.12.6", "Front door", "1001", "Garage", "1002")) })

        // The key is added only on the server, so it appears in the rows only after the
        // synchronize preference pulls it.
        tsm.addKey(endpointId, KeySpec.key("Back gate", "1003"))
        preference("synchronize_credentials")!!.performClick()
        assertTrue(AppHarness.idleUntil { rowTexts().containsAll(listOf("Back gate", "1003")) })

        open("leave_feedback")
        // The feedback dialog is the newest child fragment of the nav host; its first button must
        // start a view intent and log the survey event.
        val feedback = (host().childFragmentManager.fragments.last() as FeedbackDialogFragment)
        feedback.dialog!!.requireViewById<View>(R.id.first_button).performClick()
        AppHarness.idleUntil { true }
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        assertTrue(events().contains("likert_survey_feedback"))
    }

    @Test
    fun addAnotherInvitationRedeemsItForTheSameEndpointAndAWrongCodeKeepsTheKeys() {
        launchWithKeys(KeySpec.key("Front door", "1001"), KeySpec.key("Garage", "1002"))
        val endpointId = tsm.endpoints().single().id
        tab(R.id.nav_settings)
        open("mobile_keys_settings")
        // The add_keys preference must start EndpointActivity. The test builds that activity
        // itself, and use closes its controller when the block ends.
        open("add_keys")
        val addKeys = shadowOf(main).nextStartedActivity
        assertEquals(EndpointActivity::class.java.name, addKeys.component!!.className)
        Robolectric.buildActivity(EndpointActivity::class.java, addKeys).setup().use { controller ->
            val onboarding = controller.get()
            // Types a code, submits it and waits, with a limit of 40_000, until the container
            // shows the given screen.
            fun submit(code: String, screen: Class<out Fragment>) {
                onboarding.requireViewById<EditText>(R.id.invite_code_input).setText(code)
                onboarding.requireViewById<View>(R.id.submit_button).performClick()
                assertTrue(AppHarness.idleUntil(40_000) { screen.isInstance(onboarding.supportFragmentManager.findFragmentById(R.id.container)) })
            }
            val mobileKeys = GlobalContext.get().get<MobileKeys>()
            // A rejected code must leave the two installed keys in place.
            submit("AAAA-BBBB-CCCC-DDDD", EndpointPersonalizationFailedFragment::class.java)
            assertEquals(2, mobileKeys.listMobileKeys().size)
            submit(tsm.issueInvitation(KeySpec.key("Back gate", "1003")), EndpointPersonalizedFragment::class.java)
            val labels = listOf("Front door", "Garage", "Back gate")
            assertEquals(labels, mobileKeys.listMobileKeys().map { it.label })
            // The new key must be redeemed onto the same endpoint. single() also fails if a second
            // endpoint was created, and the labels must keep their install order.
            assertEquals(endpointId to labels, tsm.endpoints().single().let { it.id to it.keyLabels() })
        }
        // After onboarding closes, the settings rows must show the new key without any manual
        // sync.
        assertTrue(AppHarness.idleUntil { rowTexts().containsAll(listOf(endpointId, "Front door", "Garage", "Back gate", "1003")) })
    }

    @Test
    fun removeCredentialsUnregistersTheEndpointAndLandsOnTheRegistrationScreen() {
        launchWithKeys(KeySpec.key("Front door", "1001"))
        tab(R.id.nav_settings)
        open("mobile_keys_settings")
        // Removal needs a confirmation tap in the dialog. The server must then mark the endpoint
        // unregistered within a limit of 20_000, and the SDK must list no keys.
        preference("remove_credentials")!!.performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.confirm_remove_access_button).performClick()

        assertTrue(AppHarness.idleUntil(20_000) { tsm.endpoints().single().isUnregistered })
        assertTrue(AppHarness.idleUntil { GlobalContext.get().get<MobileKeys>().listMobileKeys().isEmpty() })
        // Removal must also move navigation back to accessFragment and select the keys tab.
        assertEquals(R.id.accessFragment, host().navController.currentDestination!!.id)
        assertEquals(R.id.nav_keys, main.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        assertTrue(events().contains("endpoint_uninstalled"))

        // Without keys, settings offer register_mobile_keys instead of the key settings, and that
        // entry leads to accessFragment.
        tab(R.id.nav_settings)
        awaitPreference("register_mobile_keys")
        assertNull(preference("mobile_keys_settings"))
        open("register_mobile_keys")
        assertEquals(R.id.accessFragment, host().navController.currentDestination!!.id)
    }

    @Test
    fun withKeysAndARemoteAccessSessionSettingsShowBothAndItsLinksOpen() {
        // Signed in before the start: the start's key sync rewrites these settings from what it read.
        runBlocking {
            val preferences = GlobalContext.get().get<EulaPreferences>()
            // Tokens are saved before the app starts, so the Settings tab must show the
            // remote-access entries as well as the key entries.
            preferences.saveKeyPreferences(preferences.getKeyPreferences().toBuilder().setToken("t-1").setRefreshToken("r-1").build())
        }
        launchWithKeys(KeySpec.key("Front door", "1001"))
        tab(R.id.nav_settings)
        awaitPreference("rma_help")
        assertTrue(listOf("mobile_keys_settings", "support", "log_out_rma").all { preference(it) != null })
        // Each link preference must start an intent whose data equals its URL string resource.
        mapOf("privacy_policy" to R.string.privacy_policy_url, "eula" to R.string.eula_url).forEach { (key, url) ->
            open(key)
            assertEquals(app.getString(url), shadowOf(main).nextStartedActivity.data.toString())
        }

        open("mobile_keys_settings")
        // The compatibility link leaves the app through a view intent.
        open("compatibility_link")
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        main.onBackPressedDispatcher.onBackPressed()
        open("mobile_keys_help")
        assertTrue(current() is UnlockAdviceFragment)
    }

    @Test
    fun diagnosticsSetsTheRadioSensitivityTheScannerUses() {
        launchWithKeys(KeySpec.key("Front door", "1001"))
        tab(R.id.nav_settings)
        open("mobile_keys_settings")
        open("diagnostics")
        val diagnostics = current() as DiagnosticFragment
        // The entries must be offered in this order, so position 0 below means High.
        val sensitivity = diagnostics.findPreference<ListPreference>("radio_sensitivity")!!
        assertEquals(listOf("High", "Medium", "Normal"), sensitivity.entries.map { it.toString() })

        sensitivity.performClick()
        AppHarness.idleUntil { true }
        // The ListPreference shows its choices in a DialogFragment under the diagnostics
        // fragment's manager. single() fails if none or several are open.
        val choices = diagnostics.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        // Clicking position 0 must set HIGH both on the shared ScanConfiguration and as the stored
        // preference value, and log the change.
        choices.listView.performItemClick(null, 0, 0)
        AppHarness.idleUntil { true }

        assertEquals(RssiSensitivity.HIGH, GlobalContext.get().get<ScanConfiguration>().rssiSensitivity)
        assertEquals("HIGH", sensitivity.value)
        assertTrue(events().contains("radio_sensitivity_change"))

        // Started again, the scanner keeps the stored choice: a reader at -65 dBm opens from the keys tab.
        controller.close()
        // The SDK is reset before the restart, so the restarted app works only from the stored
        // choice.
        AppHarness.resetSdk()
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE)
        AppHarness.bleReaderInRange(adapter, rssi = -65)
        // No intent is passed here. After reassignment, main points at this new activity.
        controller = AppHarness.startMain()
        val unlock = main.requireViewById<View>(R.id.unlock_screen2_unlock_button)
        assertTrue(AppHarness.idleUntil { unlock.isShown })
        unlock.performClick()
        // The unlock only succeeds if the scanner picks up a reader at rssi -65.
        assertTrue(AppHarness.idleUntil { (unlock as TextView).text == app.getString(R.string.action_unlocked) })
    }

    @Test
    fun siteSupportListsEachSiteOnceWithItsContactsAndDoors() {
        // Two sites are set up; the second has an empty phone number, so its row has no dialable
        // detail.
        launchWithKeys(
            KeySpec.key("Front door", "1001").siteSupport("Maple Court", "desk@maple.example", "+1 555 0100").doors("Lobby", "Gym"),
            KeySpec.key("Office", "2001").siteSupport("Harbour Offices", "help@harbour.example", "").doors("Main entrance"),
        )
        tab(R.id.nav_settings)
        open("support")
        val support = current() as SiteSpecificSupportFragment
        val rows = support.requireView().requireViewById<LinearLayout>(R.id.scroll_linear_first_layout)
        assertTrue(AppHarness.idleUntil { rows.childCount == 2 })
        val maple = rowsByName(rows).getValue("Maple Court")
        // The first row's texts come in the order name, contact, phone, then its doors joined by
        // newlines.
        assertEquals(listOf("Maple Court", "desk@maple.example", "+1 555 0100", "Lobby\nGym"), maple)
        // The second row has three texts because rowsByName drops the empty phone text.
        assertEquals(listOf("Harbour Offices", "help@harbour.example", "Main entrance"), rowsByName(rows).getValue("Harbour Offices"))

        // Only the row with a phone number shows detail_view. That text must be underlined, and a
        // click must start ACTION_DIAL with a tel: URI for the number.
        val phone = (0 until rows.childCount).map { rows.getChildAt(it).requireViewById<TextView>(R.id.detail_view) }.single { it.visibility == View.VISIBLE }
        assertTrue(phone.paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        phone.performClick()
        shadowOf(main).nextStartedActivity.let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+1 555 0100", it.data.toString())
        }

        // Every key update delivers the sites again; the rows are not repeated.
        val viewModel = support.getViewModel<MobileCredentialViewModel>()
        var deliveries = 0
        // observeForever at once delivers the value already held, which is the first count.
        // updateKeys causes the second delivery, and the row count must stay at two.
        viewModel.supportMetadata.observeForever { deliveries++ }
        viewModel.updateKeys()
        assertTrue(AppHarness.idleUntil { deliveries == 2 })
        assertEquals(2, rows.childCount)

        // The header text opens the help center URL.
        support.requireView().requireViewById<View>(R.id.scroll_linear_first_text).performClick()
        assertEquals(app.getString(R.string.help_center_url), shadowOf(main).nextStartedActivity.data.toString())
    }

    private fun launchWithKeys(vararg keys: KeySpec) {
        AppHarness.installKeys(tsm, *keys)
        controller = AppHarness.startMain()
        // The wait ends when the view model holds as many keys as were passed in.
        assertTrue(AppHarness.idleUntil { main.getViewModel<MobileCredentialViewModel>().keys.value?.size == keys.size })
    }

    private fun tab(id: Int) {
        // Setting selectedItemId runs the same selection listener that a tap on the tab would.
        main.requireViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        AppHarness.idleUntil { true }
    }

    private fun host() = AppHarness.navHost(main)

    /**
     * Fails with a null error if the nav host has no primary fragment.
     */
    private fun current(): Fragment = host().childFragmentManager.primaryNavigationFragment!!

    /**
     * Throws if the current screen is not a preference fragment; returns null when the key is not
     * on it.
     */
    private fun preference(key: String): Preference? = (current() as PreferenceFragmentCompat).findPreference(key)

    /**
     * The key is used as the failure message.
     */
    private fun awaitPreference(key: String) = assertTrue(key, AppHarness.idleUntil { preference(key) != null })

    private fun open(key: String) {
        awaitPreference(key)
        preference(key)!!.performClick()
        AppHarness.idleUntil { true }
    }

    /** The texts the preference list shows, once laid out. */
    private fun rowTexts(): List<String> {
        // RecyclerView creates rows only after measure and layout. The exact 1080 by 4000 size is
        // tall enough for the rows these tests check, and AppHarness.texts then reads them.
        val list = (current() as PreferenceFragmentCompat).listView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return AppHarness.texts(list)
    }

    /**
     * Maps each row's first non-empty text to all of its non-empty texts. associate keeps the last
     * row if two rows share a first text.
     */
    private fun rowsByName(rows: LinearLayout) = (0 until rows.childCount).associate { i ->
        AppHarness.texts(rows.getChildAt(i)).filter { it.isNotEmpty() }.let { it.first() to it }
    }

    private fun events() = FirebaseAnalytics.getInstance(app).events.map { it.first }
}
