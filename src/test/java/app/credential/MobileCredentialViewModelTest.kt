/*
 * Checks MobileCredentialViewModel once keys from a started TSM server are installed: the key list
 * it loads, the per-site support contacts it builds, and how it reports keys removed on the
 * server. Every test goes through installAndOpen, which sets viewModel and observes keysAvailable
 * before waiting for the key list. stop only detaches the observer and cancels the scope when
 * viewModel was set, so a test that fails earlier still stops the server and Koin.
 */
package app.credential

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.AppHarness
import app.keys.state.SiteSupportInfo
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import com.assaabloy.mobilekeys.api.tsm.TsmServer.KeySpec
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Keys after onboarding: sync with the server, removals seen once, and the sites' support contacts. */
@RunWith(RobolectricTestRunner::class)
class MobileCredentialViewModelTest {
    private lateinit var tsm: TsmServer
    private lateinit var viewModel: MobileCredentialViewModel
    /**
     * Kept as a field so stop removes the same instance that installAndOpen added.
     */
    private val observer = Observer<Boolean> {}

    @Before
    fun start() {
        tsm = AppHarness.startTsm()
    }

    @After
    fun stop() {
        if (::viewModel.isInitialized) {
            viewModel.keysAvailable.removeObserver(observer)
            // Its key syncs would go on writing the process-wide settings store into later tests.
            viewModel.viewModelScope.cancel()
        }
        tsm.stop()
        stopKoin()
    }

    /** Installs an invitation's keys, then opens the keys screens' view model as they do (observed). */
    private fun installAndOpen(vararg keys: KeySpec) {
        AppHarness.installKeys(tsm, *keys)
        viewModel = GlobalContext.get().get()
        viewModel.keysAvailable.observeForever(observer)
        // Waits until the view model has loaded as many keys as were installed.
        assertTrue(AppHarness.idleUntil { viewModel.keys.value?.size == keys.size })
    }

    /**
     * Sorted so assertions do not depend on the order the SDK lists keys in.
     */
    private fun labels() = viewModel.keys.value!!.map { it.label }.sorted()

    @Test
    fun supportInfoListsEachSiteWithItsDoors() {
        installAndOpen(
            KeySpec.key("Office", "1001").siteSupport("North office", "north@example.com", "+1 555 0100").doors("Main", "Garage"),
            KeySpec.key("Home", "1002").siteSupport("South home", "south@example.com", "+1 555 0200")
                .siteSupport("South garage", "garage@example.com", "").doors("Lobby"),
        )

        // Three entries are expected because the second key names two sites. Each site maps to its
        // key's doors, so Lobby appears under both of that key's sites.
        assertTrue(AppHarness.idleUntil { viewModel.supportMetadata.value?.size == 3 })
        assertEquals(
            mapOf(
                SiteSupportInfo("North office", "+1 555 0100", "north@example.com") to listOf("Main", "Garage"),
                SiteSupportInfo("South home", "+1 555 0200", "south@example.com") to listOf("Lobby"),
                SiteSupportInfo("South garage", "", "garage@example.com") to listOf("Lobby"),
            ),
            viewModel.supportMetadata.value,
        )
    }

    @Test
    fun removedKeysAreSeenOnceAndALostEndpointClearsTheKeys() {
        installAndOpen(KeySpec.key("Office", "1001"), KeySpec.key("Home", "1002"))
        val endpointId = tsm.endpoints().single().id

        tsm.removeKey(endpointId, "Home")
        // Removing one of two keys must yield a removal event whose getIfNotHandled returns 1 the
        // first time and null after that.
        viewModel.updateKeys()
        assertTrue(AppHarness.idleUntil(20_000) { viewModel.keyRemoval.value != null })
        assertEquals(listOf("Office"), labels())
        val removal = viewModel.keyRemoval.value!!
        assertEquals(1, removal.getIfNotHandled())
        assertNull("a removal dialog is shown once", removal.getIfNotHandled())

        tsm.revokeEndpoint(endpointId)
        viewModel.updateKeys()
        // Comparing by identity waits for a new removal event rather than the one already handled.
        // Revoking the whole endpoint leaves zero remaining keys and an empty list.
        assertTrue(AppHarness.idleUntil(20_000) { viewModel.keyRemoval.value !== removal })
        assertEquals(0, viewModel.keyRemoval.value!!.remainingKeys)
        assertTrue(AppHarness.idleUntil { viewModel.keys.value!!.isEmpty() })
    }
}
