package app.keys.state

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import app.credential.InstallViewModel
import app.credential.MobileCredentialViewModel
import app.keys.endpoint.EndpointState
import com.assaabloy.mobilekeys.api.ble.OpeningType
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
import readers.BleDoorReader

/** An unlock tap's scan as the keys screens see it: SessionController's events in ConnectionState order. */
@RunWith(RobolectricTestRunner::class)
class SessionControllerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    private lateinit var tsm: TsmServer
    private lateinit var viewModel: MobileCredentialViewModel
    private val states = mutableListOf<ConnectionState>()

    @Before
    fun start() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        tsm = AppHarness.startTsm()
        viewModel = GlobalContext.get().get()
        viewModel.scanFlow.asLiveData().observeForever { states += it }
    }

    @After
    fun stop() {
        viewModel.resetScanning()
        viewModel.viewModelScope.cancel()
        tsm.stop()
        stopKoin()
    }

    private fun reportedEvents() = FirebaseAnalytics.getInstance(context).events.map { it.first }

    @Test
    fun readerInRangeGoesActivatingActivatedConnectedUnlocked() {
        val installViewModel = GlobalContext.get().get<InstallViewModel>()
        installViewModel.installEndpoint(tsm.issueInvitation(KeySpec.key("Front door", "1001")))
        assertTrue(AppHarness.idleUntil(40_000) { installViewModel.installStatus.value == EndpointState.INSTALLATION_COMPLETED })
        val reader = BleDoorReader(adapter.getRemoteDevice("00:11:22:33:44:55"), "Door1", -50, OpeningType.PROXIMITY)
        shadowOf(adapter.bluetoothLeScanner).addScanResult(reader.advertisement())
        shadowOf(reader.device).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(reader.service())
            shadowOf(gatt).allowCharacteristicNotification(reader.dataCharacteristic())
            shadowOf(gatt).gattCallback = reader.onConnect(gatt, shadowOf(gatt).gattCallback)
        }
        val reportsBefore = reportedEvents().size

        viewModel.startScanWithTimeout(context, 10_000)
        assertTrue(AppHarness.idleUntil { ConnectionState.Unlocked in states })
        assertEquals(listOf(ConnectionState.Activating, ConnectionState.Activated, ConnectionState.Connected, ConnectionState.Unlocked), states)
        assertTrue(AppHarness.idleUntil { "unlock" in reportedEvents().drop(reportsBefore) })
    }

    @Test
    fun noReaderTimesOut() {
        val reportsBefore = reportedEvents().size
        viewModel.startScanWithTimeout(context, 500)
        assertTrue(AppHarness.idleUntil { ConnectionState.TimedOut in states })
        assertEquals(listOf(ConnectionState.Activating, ConnectionState.Activated, ConnectionState.TimedOut), states)
        assertTrue(AppHarness.idleUntil { "unlock_command_timeout" in reportedEvents().drop(reportsBefore) })
    }
}
