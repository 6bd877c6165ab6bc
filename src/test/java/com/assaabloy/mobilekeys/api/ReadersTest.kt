/*
 * Exercises the SDK's reader paths in Robolectric: Bluetooth LE openings under proximity, manual
 * and twist triggers, NFC card emulation through HceService, and network readers reached from an
 * NFC tag. startSdk provisions a software secure element with one key through the test site's
 * install script. It then initializes the SDK with the chosen opening triggers and registers
 * connection and visibility listeners that write short strings into events. Tests put readers in
 * range, start scanning or tap, and wait with await() for a given string, so assertions check both
 * the outcome and the order of callbacks. stop() halts scanning, unregisters every receiver and
 * clears the SDK.
 */
package com.assaabloy.mobilekeys.api

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import app.hce.CardEmulationHandler
import app.log.ReaderConnectionControllerImpl
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.ProximityOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityCallback
import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityListener
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.network.NetworkConfiguration
import com.assaabloy.mobilekeys.api.network.NetworkConnectionCallback
import com.assaabloy.mobilekeys.api.network.NetworkConnectionListener
import com.assaabloy.mobilekeys.api.secureelement.SoftwareSecureElement
import com.assaabloy.mobilekeys.api.secureelement.TestSite
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.domain.Metadata
import com.assaabloy.seos.access.domain.Oid
import internal.ReaderDisconnectCode
import notification.ForegroundNotifications
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.shadows.ShadowSensor
import sdkcore.EventReceiverBase
import readers.NetworkDoorReader
import readers.NfcDoorReader
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Openings through the SDK's reader connection controller, card emulation service and network readers, against the reader stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ReadersTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Robolectric's default Bluetooth adapter; tests place readers in range on it and replay its
     * scan callbacks.
     */
    private val adapter: BluetoothAdapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    /**
     * Listener callbacks in arrival order, each as a short string such as "opened Door1 PROXIMITY"
     * or "closed SUCCESS".
     */
    private val events = mutableListOf<String>()
    private lateinit var controller: ReaderConnectionControllerImpl
    /**
     * Captured in startSdk so a test can change the sensitivity of the live configuration after
     * scanning has begun.
     */
    private lateinit var scanConfiguration: ScanConfiguration
    /**
     * Every callback receiver a test registers, so stop() can unregister them all and none
     * outlives its test.
     */
    private val receivers = mutableListOf<EventReceiverBase<*>>()

    @Before
    fun devicesOn() {
        // Runs before any startSdk, so the SDK starts with Bluetooth on and the scan and connect
        // permissions granted.
        shadowOf(adapter).setEnabled(true)
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After
    fun stop() {
        // Guarded because controller is only set once startSdk has run.
        if (::controller.isInitialized) controller.stopScanning()
        receivers.forEach { it.unregisterReceiver() }
        AppHarness.clearSdk()
    }

    /** A phone holding one key (of the site unless another OID is given), the SDK started with the triggers. */
    private fun startSdk(vararg triggers: OpeningTrigger, keyOid: String = "2.999.1.1") {
        AppHarness.clearSdk()
        // A new secure element each time; the install script's APDUs are sent in order and leave
        // one key under endpoint-1 labelled "Front door" with card number "1001".
        val secureElement = SoftwareSecureElement(context)
        val metadata = TestSite.metadata(mapOf(Metadata.LABEL to "Front door".toByteArray(), Metadata.CARD_NUMBER to "1001".toByteArray()))
        TestSite.installScript("endpoint-1", Oid.fromString(keyOid), metadata).forEach { secureElement.send(ApduCommand.fromHex(it)) }
        // No TSM runs in these tests; network readers are enabled with a 2000 ms timeout, and the
        // scan configuration carries the triggers.
        MobileKeysApi.getInstance().initialize(context, ApiConfiguration.Builder()
            .setApplicationId("test").setApplicationDescription("readers")
            .setEnvironment(Environment("http://127.0.0.1:9/", "none", "test key"))
            .setNetworkParameters(NetworkConfiguration.Builder().setNetworkReaderEnabled(true).setTimeout(2000).build())
            .build(), ScanConfiguration.Builder().setOpeningTriggers(*triggers).build().also { scanConfiguration = it })
        // Cast to the implementation to reach stopScanning, enableHce and bleScanner.
        controller = MobileKeysApi.getInstance().readerConnectionController as ReaderConnectionControllerImpl
        // Failures record only the status and closings only the result's status, so tests match
        // strings like "failed TIMED_OUT".
        ReaderConnectionCallback(context).also { receivers += it }.registerReceiver(object : ReaderConnectionListener {
            override fun onReaderConnectionOpened(reader: Reader, openingType: OpeningType) { events += "opened ${reader.name} $openingType" }
            override fun onReaderConnectionFailed(reader: Reader, openingType: OpeningType?, status: OpeningStatus) { events += "failed $status" }
            override fun onReaderConnectionClosed(reader: Reader, result: OpeningResult) { events += "closed ${result.openingStatus}" }
        })
        ReaderVisibilityCallback(context).also { receivers += it }.registerReceiver(object : ReaderVisibilityListener {
            override fun onReaderAppeared(reader: Reader) { events += "appeared ${reader.name}" }
            // Updates are not recorded, so repeated advertisements add nothing to events.
            override fun onReaderUpdated(reader: Reader) {}
            override fun onReaderDisappeared(reader: Reader) { events += "disappeared ${reader.name}" }
        })
    }

    private fun await(event: String) {
        // Steps the harness for up to 10 000 ms until the string appears, then asserts with the
        // full list in the failure message.
        AppHarness.idleUntil(10_000) { event in events }
        assertTrue("$event not in $events", event in events)
    }

    private fun scan() = controller.startForegroundScanning(ForegroundNotifications.create(context))

    @Test
    fun bleUnlockWithReaderInRangeOpensAndClosesWithSuccess() {
        startSdk(ProximityOpeningTrigger())
        val reader = AppHarness.bleReaderInRange(adapter)
        scan()
        // Starting the scan starts BleScanService as the next service.
        assertEquals("com.assaabloy.mobilekeys.api.ble.BleScanService", shadowOf(context).nextStartedService.component!!.className)
        await("closed SUCCESS")
        // Exact order: visible first, then opened by proximity, then closed with success.
        assertEquals(listOf("appeared Door1", "opened Door1 PROXIMITY", "closed SUCCESS"), events)
        assertEquals(ReaderDisconnectCode.SUCCESS, reader.lastEndCode)
        // After a successful opening the SDK records the key's OID as the last authenticated one.
        assertEquals(Oid.fromString("2.999.1.1"), MobileKeysApi.getInstance().mobileKeys.lastAuthenticationInfo.lastAuthenticatedOid())
    }

    @Test
    fun readerThatDoesNotAnswerTimesOut() {
        startSdk(ProximityOpeningTrigger())
        // The reader advertises but refuses connections, so it appears yet never opens.
        AppHarness.bleReaderInRange(adapter).setAcceptsConnections(false)
        scan()
        await("appeared Door1")
        // Advancing the main looper's clock by six seconds lets pending timeouts fire, which ends
        // in a TIMED_OUT failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        await("failed TIMED_OUT")
        assertFalse(events.any { it.startsWith("opened") })
    }

    @Test
    fun keyTheReaderDoesNotAcceptEndsWithAccessDenied() {
        startSdk(ProximityOpeningTrigger(), keyOid = "2.999.2.1")
        val reader = AppHarness.bleReaderInRange(adapter)
        scan()
        await("closed ACCESS_DENIED")
        // The reader ends with AUTHENTICATION_FAILED, which listeners see as ACCESS_DENIED.
        assertEquals(ReaderDisconnectCode.AUTHENTICATION_FAILED, reader.lastEndCode)
    }

    @Test
    fun proximityOpensOnceTheSignalReachesTheRangeForTheSensitivity() {
        startSdk(ProximityOpeningTrigger())
        // At -68 the reader is seen but not opened at the default sensitivity.
        val reader = AppHarness.bleReaderInRange(adapter, rssi = -68)
        scan()
        await("appeared Door1")
        assertFalse(events.any { it.startsWith("opened") })
        // The live configuration changes, and the advertisement is delivered again through every
        // registered scan callback so it is judged anew; with HIGH the same -68 opens.
        scanConfiguration.rssiSensitivity = RssiSensitivity.HIGH
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(0, reader.advertisement()) }
        await("closed SUCCESS")
    }

    @Test
    fun manualTriggerOpensTheClosestReaderAndRefusesAnOpeningTypeItLacks() {
        // An anonymous subclass the test keeps, so it can call the trigger's open methods itself.
        val manual = object : ManualOpeningTrigger() {}
        startSdk(manual)
        // The only reader, at -50, supports only APPLICATION_SPECIFIC, so it is also the closest
        // reader.
        AppHarness.bleReaderInRange(adapter, -50, OpeningType.APPLICATION_SPECIFIC)
        scan()
        await("appeared Door1")
        // Asking for MOTION, which the reader lacks, fails with OPENING_TYPE_NOT_SUPPORTED; the
        // type it has then opens.
        manual.openReaderBySupportedOpeningType(manual.closestReader, OpeningType.MOTION)
        await("failed OPENING_TYPE_NOT_SUPPORTED")
        manual.openReader(manual.closestReader, OpeningType.APPLICATION_SPECIFIC)
        await("closed SUCCESS")
    }

    @Test
    fun twistOfThePhoneOpensAMotionReader() {
        val sensorManager = context.getSystemService(SensorManager::class.java)!!
        // The gyroscope is added before startSdk so the twist trigger can find it when the SDK
        // starts.
        val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        shadowOf(sensorManager).addSensor(gyroscope)
        startSdk(TwistAndGoOpeningTrigger())
        AppHarness.bleReaderInRange(adapter, -70, OpeningType.MOTION)
        scan()
        await("appeared Door1")
        // Two rotations about the z axis of opposite sign 0.2 s apart: +6 at 1.0 s and -6 at 1.2
        // s, with timestamps in nanoseconds (1.0 * 1e9 = 1 000 000 000).
        for ((seconds, rotation) in listOf(1.0 to 6f, 1.2 to -6f)) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(floatArrayOf(0f, 0f, rotation)).setTimestamp((seconds * 1e9).toLong()).build())
        }
        await("closed SUCCESS")
        assertTrue("opened Door1 MOTION" in events)
    }

    @Test
    fun bluetoothTurnedOffStopsTheScanAndOnRestartsIt() {
        startSdk(ProximityOpeningTrigger())
        scan()
        // Sends the adapter state broadcast and idles the main looper so receivers run before the
        // next assertion.
        fun bluetooth(state: Int) {
            context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(controller.bleScanner.isScanning)
        // Turning off stops the scan and STATE_ON restarts it, but only while the app has not
        // stopped scanning, as the last two steps show.
        bluetooth(BluetoothAdapter.STATE_TURNING_OFF)
        assertFalse(controller.bleScanner.isScanning)
        bluetooth(BluetoothAdapter.STATE_ON)
        assertTrue(controller.bleScanner.isScanning)
        controller.stopScanning()
        bluetooth(BluetoothAdapter.STATE_ON)
        assertFalse(controller.bleScanner.isScanning)
    }

    private fun hceEvents() = HceConnectionCallback(context).also { receivers += it }.registerReceiver(object : HceConnectionListener {
        override fun onHceSessionOpened() { events += "hce opened" }
        override fun onHceSessionInfo(info: ReaderConnectionInfoType) { events += "info $info" }
        override fun onHceSessionClosed(reason: Int) { events += "hce closed $reason" }
    })

    @Test
    fun nfcReaderOpensThroughTheCardEmulationService() {
        startSdk()
        hceEvents()
        val service = Robolectric.buildService(HceService::class.java).create().get()
        // A bare CardEmulation instance for the handler; starting the handler's foreground
        // scanning is what lets this tap succeed, while nfcReaderIsRefusedWhileCardEmulationIsOff
        // taps without it.
        val cardEmulation = Shadow.newInstanceOf(CardEmulation::class.java)
        CardEmulationHandler(context, controller, cardEmulation).startForegroundScanning(ForegroundNotifications.create(context))
        assertEquals(ReaderDisconnectCode.SUCCESS, NfcDoorReader(service).tap())
        shadowOf(Looper.getMainLooper()).idle()
        // Callback order: opened first, INFO_NO_ERROR second, and a close with reason 1 last.
        assertEquals("hce opened", events.first())
        assertEquals("info INFO_NO_ERROR", events[1])
        assertEquals("hce closed 1", events.last())
    }

    @Test
    fun nfcAndBleReadersOpenWhileKeysAreListedOnAnotherThread() {
        startSdk(ProximityOpeningTrigger())
        val api = MobileKeysApi.getInstance()
        val sdk = api.mobileKeys
        val listed = LinkedBlockingQueue<Int>()
        // Before the reader's encrypted read, a key list starts on another thread; the reader goes on once it waits or ends.
        MobileKeysApi::class.java.getDeclaredField("mobileKeys").apply { isAccessible = true }.set(api, object : MobileKeys by sdk {
            override fun openReaderSession(): ReaderSession = sdk.openReaderSession().let { session -> object : ReaderSession by session {
                override fun process(apdu: ApduCommand): ApduResult {
                    // Only for APDUs with instruction byte 0xCB; a listing thread starts and
                    // records how many keys it saw.
                    if (apdu.ins() == 0xCB) {
                        val lister = thread { listed += sdk.listMobileKeys().size }
                        // Spins until the lister ends or parks in WAITING; a lister that is
                        // BLOCKED or in TIMED_WAITING keeps the loop going.
                        while (lister.isAlive && lister.state != Thread.State.WAITING) Thread.yield()
                    }
                    return session.process(apdu)
                }
            } }
        })
        // HCE is enabled directly on the controller rather than through the card emulation
        // handler.
        controller.enableHce()
        assertEquals(ReaderDisconnectCode.SUCCESS, NfcDoorReader(Robolectric.buildService(HceService::class.java).create().get()).tap())
        // One key listed per opening, first after the NFC tap and then after the BLE opening; poll
        // returns null, failing the test, after ten seconds.
        assertEquals(1, listed.poll(10, TimeUnit.SECONDS))
        AppHarness.bleReaderInRange(adapter)
        scan()
        await("closed SUCCESS")
        assertEquals(1, listed.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun nfcReaderOfAnotherApplicationGetsNotFoundAndNoSession() {
        startSdk()
        hceEvents()
        controller.enableHce()
        val service = Robolectric.buildService(HceService::class.java).create().get()
        val result = NfcDoorReader(service).selectOther(byteArrayOf(0xA0.toByte(), 0, 0, 0, 0x03, 0x10, 0x10))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(StatusWord.FILE_NOT_FOUND, result.status())
        // The only callback is the info event; no session is opened or closed.
        assertEquals(listOf("info INFO_FILE_NOT_FOUND"), events)
    }

    @Test
    fun nfcReaderIsRefusedWhileCardEmulationIsOff() {
        startSdk()
        hceEvents()
        val service = Robolectric.buildService(HceService::class.java).create().get()
        // HCE was never enabled, so the tap ends with AUTHENTICATION_FAILED and the first callback
        // reports INFO_CONDITIONS_NOT_SATISFIED.
        assertEquals(ReaderDisconnectCode.AUTHENTICATION_FAILED, NfcDoorReader(service).tap())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("hce opened" in events)
        assertEquals("info INFO_CONDITIONS_NOT_SATISFIED", events.first())
    }

    /**
     * Loaded by name through Class.forName in readTag.
     */
    private val TAG_ACTIVITY = "com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity"
    /**
     * Intent for a discovered NDEF tag whose data is the given URI.
     */
    private fun tagIntent(uri: String) = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(uri))

    @Suppress("UNCHECKED_CAST")
    private fun readTag(intent: Intent) {
        // NFC must be present and enabled before the activity is created; the activity is expected
        // to be finishing right after create.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true)
        val activity = Class.forName(TAG_ACTIVITY) as Class<Activity>
        assertTrue(Robolectric.buildActivity(activity, intent).create().get().isFinishing)
    }

    @Test
    fun networkReaderFromATagOpensThroughTheNetworkReaderController() {
        startSdk()
        NetworkConnectionCallback(context).also { receivers += it }.registerReceiver(object : NetworkConnectionListener {
            override fun onNetworkSessionOpened(identifier: String) { events += "opened $identifier" }
            override fun onNetworkSessionInfo(identifier: String, info: ReaderConnectionInfoType) { events += "info $info" }
            override fun onNetworkSessionClosed(identifier: String) { events += "closed $identifier" }
        })
        NetworkDoorReader().use { reader ->
            val uri = "networkreader://127.0.0.1:${reader.port()}"
            // The URI carries the reader's local port, and the package manager must resolve it to
            // the tag activity.
            assertEquals(TAG_ACTIVITY, context.packageManager.resolveActivity(tagIntent(uri), 0)?.activityInfo?.name)
            readTag(tagIntent(uri))
            // The reader side ends with SUCCESS within ten seconds, and the callbacks name the
            // same URI.
            assertEquals(ReaderDisconnectCode.SUCCESS, reader.awaitEndCode(10_000))
            await("closed $uri")
            assertEquals("opened $uri", events.first())
            assertTrue("info INFO_NO_ERROR" in events)
        }
    }

    @Test
    fun tagWithoutPortOrWithAnotherSchemeOpensNothing() {
        startSdk()
        // Neither a URI without a port nor an https URI reaches the reader: awaitEndCode returns
        // null after 500 ms, while the activity still finishes for both.
        NetworkDoorReader().use { reader ->
            readTag(tagIntent("networkreader://127.0.0.1"))
            readTag(tagIntent("https://127.0.0.1:${reader.port()}"))
            assertNull(reader.awaitEndCode(500))
        }
    }
}
