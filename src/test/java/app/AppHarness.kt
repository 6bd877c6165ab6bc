package app

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.credential.InstallViewModel
import app.keys.endpoint.EndpointState
import com.assaabloy.accentra.access.AccessApplication
import com.assaabloy.accentra.access.R
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import com.assaabloy.mobilekeys.api.tsm.TsmServer.KeySpec
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import readers.BleDoorReader

/** What the app tests share: a fresh start per test, the TSM stand-in, waiting on the main looper. */
object AppHarness {

    /** MainActivity is internal to the app's module: the tests reach it by name. */
    @Suppress("UNCHECKED_CAST")
    val mainActivity by lazy { Class.forName("com.assaabloy.accentra.access.ui.MainActivity") as Class<AppCompatActivity> }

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

    /** Sets up the endpoint through the app's InstallViewModel with a new invitation for the keys. */
    fun installKeys(tsm: TsmServer, vararg keys: KeySpec) {
        val install = GlobalContext.get().get<InstallViewModel>()
        install.installEndpoint(tsm.issueInvitation(*keys))
        assertTrue("keys installed", idleUntil(40_000) { install.installStatus.value == EndpointState.INSTALLATION_COMPLETED })
    }

    /** Starts MainActivity (with the intent, if given) and waits until its splash ends. */
    fun startMain(intent: Intent? = null): ActivityController<AppCompatActivity> =
        Robolectric.buildActivity(mainActivity, intent).setup().also { controller ->
            assertTrue("splash ends", idleUntil { controller.get().findViewById<View>(R.id.secondary_container)!!.visibility == View.GONE })
        }

    fun navHost(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.main_fragment_host) as NavHostFragment

    /** The texts of the visible text views under the view. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Puts the Bluetooth door reader stand-in in range: it shows in the scan and answers a connection. */
    fun bleReaderInRange(adapter: BluetoothAdapter, rssi: Int = -50, vararg types: OpeningType = arrayOf(OpeningType.PROXIMITY)): BleDoorReader =
        BleDoorReader(adapter.getRemoteDevice("00:11:22:33:44:55"), "Door1", rssi, *types).also { reader ->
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
