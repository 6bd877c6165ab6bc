/*
 * Checks that a log line written by the SDK's NetworkReaderController reaches Android's log,
 * through a planted Timber DebugTree, with the class name as tag. The test plants the tree itself
 * and the After method uproots every tree, so each test starts with none planted.
 */
package app.log

import android.net.Uri
import android.util.Log
import com.assaabloy.mobilekeys.api.network.NetworkConfiguration
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SdkLoggingTest {

    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun anSdkClassLogLineReachesLogcatThroughTimber() {
        Timber.plant(Timber.DebugTree())
        // The factory throws if it is invoked; the URI below has no port and is expected to be
        // turned down before a session is needed.
        val controller = NetworkReaderController(NetworkConfig(NetworkConfiguration.Builder().build(), null),
            mobileKeysFactory = { error("no session is opened for a URI without a port") })

        controller.openNetworkReader(Uri.parse("networkreader://127.0.0.1"))

        // single fails if the call logged more or fewer than one line under that tag.
        val line = ShadowLog.getLogsForTag("NetworkReaderController").single()
        assertEquals(Log.INFO, line.type)
        assertEquals("Network reader URI without host or port: networkreader://127.0.0.1", line.msg)
    }
}
