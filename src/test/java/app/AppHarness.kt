package app

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.assaabloy.accentra.access.AccessApplication
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import readers.BleDoorReader

/** What the app tests share: a fresh start per test, the TSM stand-in, waiting on the main looper. */
object AppHarness {

    /**
     * Starts the app's Koin and keys SDK again, fresh. Robolectric started the app before the test, but
     * MobileKeysApi is a JVM singleton that it keeps between tests (with the last test's context).
     */
    fun resetSdk() {
        stopKoin()
        clearSdk()
        ApplicationProvider.getApplicationContext<AccessApplication>().onCreate()
    }

    /** Leaves the keys SDK uninitialized, as before its first start. */
    fun clearSdk() {
        val api = MobileKeysApi.getInstance()
        mapOf("initialized" to false, "mobileKeys" to null, "readerConnectionController" to null).forEach { (name, value) ->
            MobileKeysApi::class.java.getDeclaredField(name).apply { isAccessible = true }.set(api, value)
        }
    }

    /** Starts the TSM stand-in and points the app's setting at it, then starts the app again with it. */
    fun startTsm(): TsmServer = TsmServer.start(0).also { server ->
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
            .edit().putString("tsm_url", server.url()).commit()
        resetSdk()
    }

    /** Puts the Bluetooth door reader stand-in in range: it shows in the scan and answers a connection. */
    fun bleReaderInRange(adapter: BluetoothAdapter): BleDoorReader =
        BleDoorReader(adapter.getRemoteDevice("00:11:22:33:44:55"), "Door1", -50, OpeningType.PROXIMITY).also { reader ->
            shadowOf(adapter.bluetoothLeScanner).addScanResult(reader.advertisement())
            shadowOf(reader.device).setGattConnectionInterceptor { gatt ->
                shadowOf(gatt).addDiscoverableService(reader.service())
                shadowOf(gatt).allowCharacteristicNotification(reader.dataCharacteristic())
                shadowOf(gatt).gattCallback = reader.onConnect(gatt, shadowOf(gatt).gattCallback)
            }
        }

    /** Runs the main looper until the condition holds; false after the timeout. */
    fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }
}
