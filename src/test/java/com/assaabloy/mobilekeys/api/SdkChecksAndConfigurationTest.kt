/*
 * Runs under Robolectric on SDK 35 with a plain Application, so each test can set package manager
 * features through its shadow before calling the SDK. The tests switch Bluetooth LE and NFC host
 * card emulation on and off to drive the eligibility check, parse server statistics JSON into RSSI
 * sensitivity and support answers, and build the API, endpoint setup and environment
 * configurations to see which inputs are refused and which defaults are filled in.
 */
package com.assaabloy.mobilekeys.api

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.mobilekeys.api.tsm.SetupAkeKeyUnprotected
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import com.assaabloy.mobilekeys.api.util.DeviceStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdkcore.KeyTypes

/** Device checks, eligibility, server statistics and the configuration builders of the keys SDK. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SdkChecksAndConfigurationTest {
    /**
     * Shared application context; the eligibility test reads its package manager and the other SDK
     * calls take it directly.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun eligibilityNeedsBluetoothLeOrNfcCardEmulation() {
        // Both features are switched off first, so the refusal path is taken whatever the emulated
        // device reports on its own.
        val packageManager = shadowOf(context.packageManager)
        packageManager.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        packageManager.setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, false)
        // defaultEligibility only reports the result, while checkEligibility throws
        // DeviceEligibilityException carrying the same eligibility, so a caller can still see
        // which feature was missing.
        assertFalse(MobileKeysApi.defaultEligibility(context).isEligible)
        val refused = assertThrows(DeviceEligibilityException::class.java) { MobileKeysApi.checkEligibility(context) }
        assertFalse(refused.eligibility.supportsBluetoothLe())

        // Only NFC card emulation is turned back on and Bluetooth LE stays off, yet the check
        // passes, so NFC alone is enough to be eligible.
        packageManager.setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true)
        val eligibility = MobileKeysApi.checkEligibility(context)
        assertTrue(eligibility.isEligible)
        assertTrue(eligibility.supportsNfcCardEmulation())
    }

    @Test
    fun checksThatReachHiddenNamesFailAsTheLookupDoes() {
        // Both checks are expected to throw ClassNotFoundException out to the caller instead of
        // returning a status.
        assertThrows(ClassNotFoundException::class.java) { DeviceStatus(context) }
        assertThrows(ClassNotFoundException::class.java) {
            AndroidComponentUtil.isComponentEnabled(context, HceService::class.java)
        }
    }

    @Test
    fun statisticsJsonAnswersSupportAndRssiCompensation() {
        // With an empty performance object and a known sensitivity name, the statistics report
        // that sensitivity and answer yes for NFC and for the seamless opening type.
        val statistics = ThunderhoofStatistics.fromJson("""{"performance":{},"rssiCompensation":"HIGH"}""")
        assertEquals(RssiSensitivity.HIGH, statistics.rssiCompensation())
        assertTrue(statistics.supportsNfc())
        assertTrue(statistics.supportsOpeningType(OpeningType.SEAMLESS))
        // the server's names are hidden strings, which stay encoded: the marked entry is the empty name
        val marked = ThunderhoofStatistics.fromJson("""{"performance":{"":""},"rssiCompensation":"LOUD"}""")
        // A sensitivity name that is not recognised, such as LOUD, falls back to NORMAL, and with
        // the marked entry present NFC and motion opening are both reported unsupported.
        assertEquals(RssiSensitivity.NORMAL, marked.rssiCompensation())
        assertFalse(marked.supportsNfc())
        assertFalse(marked.supportsOpeningType(OpeningType.MOTION))
    }

    @Test
    fun configurationBuildersCheckTheirInputAndFillDefaults() {
        // A builder with no application id is refused when build is called, not when the
        // description is set.
        assertThrows(IllegalArgumentException::class.java) {
            ApiConfiguration.Builder().setApplicationDescription("d").build()
        }
        assertThrows(IllegalArgumentException::class.java) {
            // An empty description is refused as well, even when an id is present.
            ApiConfiguration.Builder().setApplicationId("id").setApplicationDescription("").build()
        }
        val configuration = ApiConfiguration.Builder().setApplicationId("id").setApplicationDescription("d")
            .setEventParameters(EventConfiguration.Builder().setEventsEnabled(false).build()).build()
        // Only the event parameters were given, yet analytics comes back disabled and the NFC
        // timeout is filled in with 2000.
        assertFalse(configuration.eventParameters().eventsEnabled())
        assertFalse(configuration.analyticsConfiguration().analyticsEnabled())
        assertEquals(2000, configuration.nfcParameters().timeout())

        val property = ApplicationProperty("locale", "sv")
        // The setup key is given as the hex text "0A0B" and comes back as the bytes 0x0A 0x0B,
        // marked as unprotected.
        val setup = EndpointSetupConfiguration.Builder().setApplicationProperties(property)
            .setSetupAkeKey(SetupAkeKeyUnprotected("0A0B")).build()
        assertEquals("sv", setup.applicationProperties().single().value)
        assertArrayEquals(byteArrayOf(0x0A, 0x0B), setup.setupAkeKey().ssid())
        assertEquals(KeyTypes.Protection.UNPROTECTED, setup.setupAkeKey().protection())
        // A builder given no properties yields an empty list rather than null.
        assertEquals(0, EndpointSetupConfiguration.Builder().build().applicationProperties().size)

        // The URL gains a trailing slash, the host is taken from it without the port, and an
        // environment built from caller values gets the custom code.
        val environment = Environment("http://127.0.0.1:8765", "Local", "key")
        assertEquals("http://127.0.0.1:8765/", environment.url())
        assertEquals("127.0.0.1", environment.host())
        assertEquals(Environment.CUSTOM_ENVIRONMENT_CODE, environment.code())
        // An empty URL, or an empty key in the third argument, is refused in the constructor.
        assertThrows(IllegalArgumentException::class.java) { Environment("", "Local", "key") }
        assertThrows(IllegalArgumentException::class.java) { Environment("http://127.0.0.1/", "Local", "") }
    }
}
