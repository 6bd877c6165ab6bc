/*
 * Drives InstallViewModel against a TSM server started for each test and the MobileKeys instance
 * from the Koin graph, covering install, status checks and uninstall. Each test calls an action on
 * the view model, then polls installStatus through awaitStatus until it reaches one of the states
 * listed. A wrong outcome therefore fails an equality check instead of hanging. In start, the view
 * model is looked up only after startTsm. In stop, the view model's scope is cancelled before the
 * server stops and Koin is torn down.
 */
package app.credential

import android.Manifest
import android.app.Application
import androidx.lifecycle.viewModelScope
import app.AppHarness
import app.belnoren.storage.EulaPreferences
import app.keys.endpoint.EndpointState
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import com.assaabloy.mobilekeys.api.tsm.TsmServer.KeySpec
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Onboarding's logic: an invitation code through InstallViewModel, the SDK and the TSM stand-in. */
@RunWith(RobolectricTestRunner::class)
class InstallViewModelTest {
    private lateinit var tsm: TsmServer
    private lateinit var viewModel: InstallViewModel
    /**
     * Looked up on every access, so it always reads from the Koin context of the current test.
     */
    private val mobileKeys get() = GlobalContext.get().get<MobileKeys>()

    @Before
    fun start() {
        tsm = AppHarness.startTsm()
        viewModel = GlobalContext.get().get()
    }

    @After
    fun stop() {
        // Cancelling first keeps coroutines the view model launched from running on against the
        // server and Koin context that the next two lines shut down.
        viewModel.viewModelScope.cancel()
        tsm.stop()
        stopKoin()
    }

    /**
     * Idles with a limit of 40_000 until installStatus is one of the given states, then returns
     * the current value either way. The idleUntil result is ignored, so a timeout shows up as a
     * failed assertion on the returned state.
     */
    private fun awaitStatus(vararg states: EndpointState): EndpointState? {
        AppHarness.idleUntil(40_000) { viewModel.installStatus.value in states }
        return viewModel.installStatus.value
    }

    private fun install(code: String) {
        viewModel.installEndpoint(code)
        // ERROR is listed too, so a failed install ends the wait early and fails the equality
        // check instead of waiting out the limit.
        assertEquals(EndpointState.INSTALLATION_COMPLETED, awaitStatus(EndpointState.INSTALLATION_COMPLETED, EndpointState.ERROR))
    }

    @Test
    fun wrongCodeFailsKeepingTheCodeAndRetryWithTheIssuedOneWorks() {
        // A code the server never issued must end in ERROR, keep the entered code in installCode
        // and add no key.
        viewModel.installEndpoint("AAAA-BBBB-CCCC-DDDD")
        assertEquals(EndpointState.ERROR, awaitStatus(EndpointState.ERROR, EndpointState.INSTALLATION_COMPLETED))
        assertEquals("AAAA-BBBB-CCCC-DDDD", viewModel.installCode.value)
        assertTrue(mobileKeys.listMobileKeys().isEmpty())

        // The retry on the same view model uses an invitation issued for one key, so exactly one
        // key labelled Front door must arrive, and the installed endpoint must be the only one the
        // server knows.
        install(tsm.issueInvitation(KeySpec.key("Front door", "1001")))
        assertEquals(1, mobileKeys.listMobileKeys().size)
        assertEquals(listOf("Front door"), mobileKeys.listMobileKeys().map { it.label })
        assertEquals(tsm.endpoints().single().id, viewModel.installedEndpoint.value!!.seosId)
    }

    @Test
    fun linkingTimesOutWhenNoKeyArrives() {
        // Sets up an endpoint directly through the SDK with an invitation that names no key, so
        // the endpoint exists but the server has nothing to deliver to it.
        var setUp = false
        mobileKeys.endpointSetup(object : MobileKeysCallback {
            override fun handleMobileKeysTransactionCompleted() {
                setUp = true
            }

            override fun handleMobileKeysTransactionFailed(e: MobileKeysException) = throw e
        }, tsm.issueInvitation(), EndpointSetupConfiguration.Builder().build())
        assertTrue(AppHarness.idleUntil { setUp })

        // The retry after "linking timed out" waits again; the server has no key for this endpoint.
        viewModel.waitForInstallResult(1_500, true)
        // ERROR and INSTALLATION_COMPLETED are listed so that either wrong outcome stops the wait
        // and fails the equality check.
        assertEquals(EndpointState.INSTALL_TIMED_OUT, awaitStatus(EndpointState.INSTALL_TIMED_OUT, EndpointState.ERROR, EndpointState.INSTALLATION_COMPLETED))
        // The last analytics event logged must be the one for a key that never arrived.
        assertEquals("credential_not_received", FirebaseAnalytics.getInstance(GlobalContext.get().get()).events.last().first)
    }

    @Test
    fun installStatusWaitsForPermissionsThenForTheFirstUnlock() {
        install(tsm.issueInvitation(KeySpec.key("Front door", "1001")))
        // Resets the status to CHECKING before each check, because awaitStatus waits for any state
        // but CHECKING and would otherwise return the previous check's result.
        fun checked(): EndpointState? {
            viewModel.installStatus.value = EndpointState.CHECKING
            viewModel.checkInstallStatus()
            return awaitStatus(*EndpointState.values().filter { it != EndpointState.CHECKING }.toTypedArray())
        }
        // Right after install, without the three Bluetooth permissions, the check reports that
        // permissions are missing.
        assertEquals(EndpointState.INSTALLED_NEEDS_PERMISSIONS, checked())

        shadowOf(GlobalContext.get().get<Application>()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        // With the permissions granted but the credential not yet enabled, the status stops short
        // of INSTALLED.
        assertEquals(EndpointState.INSTALLED_HASNT_UNLOCKED, checked())

        // The verify step's unlock enables the mobile credential: the card the keys screen shows.
        GlobalContext.get().get<MobileCredentialViewModel>().setMobileCredentialEnabled()
        assertEquals(EndpointState.INSTALLED, checked())
        assertTrue(GlobalContext.get().get<EulaPreferences>().isCardEnabled())
    }

    @Test
    fun uninstallUnregistersTheEndpointAndRemovesItsKeys() {
        install(tsm.issueInvitation(KeySpec.key("Front door", "1001")))

        // Uninstalling must mark the server's endpoint unregistered, clear the local keys and
        // leave the SDK reporting setup as incomplete.
        viewModel.uninstallEndpoint()
        assertEquals(EndpointState.ENDPOINT_DEREGISTERED, awaitStatus(EndpointState.ENDPOINT_DEREGISTERED, EndpointState.ENDPOINT_DEREGISTERED_ERROR))
        assertTrue(tsm.endpoints().single().isUnregistered)
        assertTrue(mobileKeys.listMobileKeys().isEmpty())
        assertEquals(false, mobileKeys.isEndpointSetupComplete)
    }
}
