/*
 * Drives the public mobile keys API end to end in Robolectric against a local TSM server that is
 * started for each test. It covers invitation setup, key updates, unregistration, revocation,
 * queued readback, sessions and OTP. startSdk gives every test a fresh server and a freshly
 * initialized SDK. stop() tears both down and restores the software secure element's answering
 * flag. Asynchronous SDK operations go through call(), which blocks the test thread until a
 * callback arrives. Every listener reason the SDK raises is appended to reasons, so tests can
 * check both the result and the notifications in order.
 */
package com.assaabloy.mobilekeys.api

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import app.log.SeosTsmQueue
import com.assaabloy.mobilekeys.api.secureelement.SoftwareSecureElement
import com.assaabloy.mobilekeys.api.secureelement.TestSite
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import com.assaabloy.mobilekeys.api.tsm.TsmServer.KeySpec
import com.assaabloy.seos.access.Select
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset
import com.assaabloy.seos.access.commands.CommandResult
import com.assaabloy.seos.access.commands.Commands
import com.assaabloy.seos.access.commands.SeosObjects
import com.assaabloy.seos.access.domain.KeyNumber
import com.assaabloy.seos.access.domain.SeosTag
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.ASN1TaggedObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.KeyPair

/** Endpoint setup, update, unregistration and key administration through MobileKeysApi against the TSM stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MobileKeysSdkTest {
    /**
     * Application context from Robolectric; the same context goes to initialize and is used for
     * system services and the readback queue.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started in startSdk before the SDK, because its url() goes into the Environment the SDK is
     * initialized with.
     */
    private lateinit var tsm: TsmServer
    private lateinit var mobileKeys: MobileKeys
    /**
     * Every listener reason in arrival order; tests compare whole lists, so a reason raised twice
     * or out of order fails them.
     */
    private val reasons = mutableListOf<Int>()
    /**
     * One default setup configuration shared by every endpointSetup call in the class.
     */
    private val setup = EndpointSetupConfiguration.Builder().build()

    @Before
    fun startSdk() {
        tsm = TsmServer.start(0)
        // Called here and again in stop(), so SDK state is cleared on both sides of each test;
        // initialize then runs on the cleared instance.
        AppHarness.clearSdk()
        MobileKeysApi.getInstance().initialize(context, ApiConfiguration.Builder()
            .setApplicationId("test").setApplicationDescription("SDK test")
            .setEnvironment(Environment(tsm.url(), "Local TSM", "test key")).build(), null)
        mobileKeys = MobileKeysApi.getInstance().mobileKeys
        // Registered right after initialize so reasons from setup onward are captured; tests that
        // only care about later reasons clear the list first.
        mobileKeys.addListener { reasons += it }
    }

    @After
    fun stop() {
        // answering is shared static state; resetting it here keeps a test that switched the
        // secure element off from affecting the tests after it.
        SoftwareSecureElement.answering = true
        tsm.stop()
        AppHarness.clearSdk()
    }

    /** Runs an asynchronous SDK call to its callback; returns its failure, null when it completed. */
    private fun call(operation: (MobileKeysCallback) -> Unit): MobileKeysException? {
        var done = false
        var failure: MobileKeysException? = null
        // Both callbacks set done, so the wait ends on success or failure; failure stays null only
        // when the completed callback ran.
        operation(object : MobileKeysCallback {
            override fun handleMobileKeysTransactionCompleted() { done = true }
            override fun handleMobileKeysTransactionFailed(exception: MobileKeysException) {
                failure = exception
                done = true
            }
        })
        // If neither callback arrives within the ten second wait, awaitTrue fails the test with
        // "timed out" instead of returning.
        awaitTrue { done }
        return failure
    }

    /**
     * Steps through AppHarness.idleUntil for up to 10 000 ms, then drains the main looper once
     * more so work posted there runs before the condition is checked a final time and asserted.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        AppHarness.idleUntil(10_000, condition)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out", condition())
    }

    /** Sets up the endpoint with a new invitation for the keys and fetches them; returns the endpoint id. */
    private fun setUpEndpoint(vararg keys: KeySpec): String {
        val code = tsm.issueInvitation(*keys)
        // Both steps must complete without failure; setup alone leaves the key list empty, so the
        // update is what installs the invitation's keys.
        assertNull(call { mobileKeys.endpointSetup(it, code, setup) })
        assertNull(call { mobileKeys.endpointUpdate(it) })
        // This id equals the one the server holds for the endpoint, so callers pass it to addKey,
        // removeKey and revokeEndpoint.
        return mobileKeys.endpointInfo.seosId
    }

    /**
     * single() throws unless exactly one installed key has the label, so a duplicate or missing
     * label fails the calling test.
     */
    private fun key(label: String) = mobileKeys.listMobileKeys().single { it.label == label }

    @Test
    fun setupWithIssuedCodePersonalisesAndUpdateInstallsKeysWithMetadata() {
        val code = tsm.issueInvitation(KeySpec.key("Front door", "1001")
            .siteSupport("Site A", "office@example.com", "+1 555 0100").doors("Main entrance", "Garage"))
        assertFalse(mobileKeys.isEndpointSetupComplete)
        assertEquals(EndpointInfo.UNPERSONALIZED_ENDPOINT_ID, mobileKeys.endpointInfo.seosId)

        assertNull(call { mobileKeys.endpointSetup(it, code, setup) })
        val info = mobileKeys.endpointInfo
        assertTrue(mobileKeys.isEndpointSetupComplete)
        assertTrue(info.isPersonalized)
        assertEquals(tsm.endpoints().single().id, info.seosId)
        assertNotNull(info.lastServerSyncDate)
        assertTrue(mobileKeys.listMobileKeys().isEmpty())

        assertNull(call { mobileKeys.endpointUpdate(it) })
        // Exactly two reasons: one from setup and one from the update that installed the key.
        assertEquals(listOf(MobileKeysListener.ENDPOINT_SETUP_COMPLETE, MobileKeysListener.KEYS_ADDED), reasons)
        val key = mobileKeys.listMobileKeys().single()
        assertEquals("Front door", key.label)
        assertEquals("1001", key.cardNumber)
        assertTrue(key.isActivated)
        // Metadata tag 140 is read as a sequence of tagged objects holding octet strings; here it
        // decodes to the site name, email and phone given to siteSupport.
        val site = ASN1Sequence.getInstance(key.getAdditionalMetadata(140)).map {
            String(ASN1OctetString.getInstance((it as ASN1TaggedObject).getObject()).octets)
        }
        assertEquals(listOf("Site A", "office@example.com", "+1 555 0100"), site)
        // Tag 141 is a sequence of untagged octet strings, one per door, in the order passed to
        // doors().
        val doors = ASN1Sequence.getInstance(key.getAdditionalMetadata(141)).map {
            String(ASN1OctetString.getInstance(it).octets)
        }
        assertEquals(listOf("Main entrance", "Garage"), doors)
        // A tag the invitation did not supply returns null.
        assertNull(key.getAdditionalMetadata(142))
    }

    @Test
    fun unknownUsedOrMissingCodesAreRefused() {
        // A code the server never issued fails with status 404.
        val unknown = call { mobileKeys.endpointSetup(it, "AAAA-BBBB-CCCC-DDDD", setup) }!!
        assertEquals(MobileKeysApiErrorCode.INVALID_INVITATION_CODE, unknown.errorCode)
        assertEquals(404, unknown.errorStatus)
        // An empty code is refused as INVALID_ARGUMENT rather than as an invalid invitation.
        assertEquals(MobileKeysApiErrorCode.INVALID_ARGUMENT,
            call { mobileKeys.endpointSetup(it, "", setup) }!!.errorCode)
        assertFalse(mobileKeys.isEndpointSetupComplete)

        val code = tsm.issueInvitation(KeySpec.key("Door", "1"))
        // The issued code is accepted lowercased and with its dashes stripped.
        assertNull(call { mobileKeys.endpointSetup(it, code.lowercase().replace("-", ""), setup) })
        // Setting up again while the endpoint is already set up is refused with
        // INVALID_INVITATION_CODE.
        assertEquals(MobileKeysApiErrorCode.INVALID_INVITATION_CODE,
            call { mobileKeys.endpointSetup(it, code, setup) }!!.errorCode)
        assertNull(call { mobileKeys.unregisterEndpoint(it) })
        // After unregistering, the already redeemed code is refused with status 409 instead of
        // 404.
        val used = call { mobileKeys.endpointSetup(it, code, setup) }!!
        assertEquals(MobileKeysApiErrorCode.INVALID_INVITATION_CODE, used.errorCode)
        assertEquals(409, used.errorStatus)
        assertFalse(mobileKeys.isEndpointSetupComplete)
    }

    @Test
    fun updateInstallsAddedAndDeletesRemovedKeysTellingListeners() {
        val id = setUpEndpoint(KeySpec.key("Front door", "1001"))
        // Cleared so only reasons from the updates below are checked; an update with nothing new
        // raises none.
        reasons.clear()
        assertNull(call { mobileKeys.endpointUpdate(it) })
        assertTrue(reasons.isEmpty())

        // Changes are made on the server only; the next endpointUpdate brings them to the device
        // and notifies listeners.
        tsm.addKey(id, KeySpec.key("Gym", "1002"))
        assertNull(call { mobileKeys.endpointUpdate(it) })
        assertEquals(listOf(MobileKeysListener.KEYS_ADDED), reasons)
        assertEquals(setOf("Front door", "Gym"), mobileKeys.listMobileKeys().map { it.label }.toSet())

        tsm.removeKey(id, "Front door")
        assertNull(call { mobileKeys.endpointUpdate(it) })
        assertEquals(MobileKeysListener.KEYS_REMOVED, reasons.last())
        assertEquals(listOf("Gym"), mobileKeys.listMobileKeys().map { it.label })
    }

    @Test
    fun unregisterTellsServerAndEmptiesSecureElement() {
        val id = setUpEndpoint(KeySpec.key("Front door", "1001"))
        assertNull(call { mobileKeys.unregisterEndpoint(it) })
        // Unregistration reaches the server as well as clearing local state; a later update then
        // fails because no endpoint is set up.
        assertTrue(tsm.endpoint(id).isUnregistered)
        assertFalse(mobileKeys.isEndpointSetupComplete)
        assertTrue(mobileKeys.listMobileKeys().isEmpty())
        assertFalse(mobileKeys.endpointInfo.isPersonalized)
        assertEquals(MobileKeysListener.ENDPOINT_REMOVED, reasons.last())
        assertEquals(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP,
            call { mobileKeys.endpointUpdate(it) }!!.errorCode)
    }

    @Test
    fun endpointRevokedOnServerIsRemovedAtNextUpdate() {
        val id = setUpEndpoint(KeySpec.key("Front door", "1001"))
        // Revocation happens on the server only; the device learns of it when the next update
        // fails, then clears its keys and personalization and raises ENDPOINT_REMOVED.
        tsm.revokeEndpoint(id)
        assertEquals(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP,
            call { mobileKeys.endpointUpdate(it) }!!.errorCode)
        assertFalse(mobileKeys.endpointInfo.isPersonalized)
        assertTrue(mobileKeys.listMobileKeys().isEmpty())
        assertEquals(MobileKeysListener.ENDPOINT_REMOVED, reasons.last())
    }

    @Test
    fun serverDownFailsSetupWhileQueuedOperationsKeepCardSessionsOut() {
        val code = tsm.issueInvitation(KeySpec.key("Door", "1"))
        // The invitation exists, but the server is gone before setup starts, so setup can only
        // fail.
        tsm.stop()
        var setupFailure: MobileKeysException? = null
        // Started without waiting, so the calls below run while setup is still in progress.
        mobileKeys.endpointSetup(object : MobileKeysCallback {
            override fun handleMobileKeysTransactionCompleted() {}
            override fun handleMobileKeysTransactionFailed(exception: MobileKeysException) { setupFailure = exception }
        }, code, setup)
        // While setup runs, opening a card session throws at once with SDK_BUSY.
        assertEquals(MobileKeysApiErrorCode.SDK_BUSY, assertThrows(MobileKeysException::class.java) {
            mobileKeys.openSeosAccessApiSession(MobileKeys.ADMIN_SESSION_PARAMS)
        }.errorCode)
        // The update is not refused as busy; its callback comes after setup has ended, so it sees
        // no endpoint set up, and by then setupFailure holds SERVER_UNREACHABLE.
        assertEquals(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP, call { mobileKeys.endpointUpdate(it) }!!.errorCode)
        assertEquals(MobileKeysApiErrorCode.SERVER_UNREACHABLE, setupFailure!!.errorCode)
        assertFalse(mobileKeys.isEndpointSetupComplete)
        // Once setup has failed the SDK is free again, and an admin session opens and closes
        // normally.
        mobileKeys.openSeosAccessApiSession(MobileKeys.ADMIN_SESSION_PARAMS).close()
    }

    @Test
    fun startupFailsWhileSecureElementDoesNotAnswerAndDeliversQueuedReadback() {
        // With the secure element not answering, startup fails with SECURE_ELEMENT_ERROR; once
        // answering is restored, the same call succeeds.
        SoftwareSecureElement.answering = false
        assertEquals(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
            call { mobileKeys.applicationStartup(it) }!!.errorCode)
        SoftwareSecureElement.answering = true
        assertNull(call { mobileKeys.applicationStartup(it) })

        val id = setUpEndpoint(KeySpec.key("Front door", "1001"))
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val network = manager.activeNetworkInfo
        // With no active network the scheduled readback stays in the local queue as one entry, and
        // nothing reaches the server.
        connectivity.setActiveNetworkInfo(null)
        mobileKeys.scheduleReadback()
        awaitTrue { SeosTsmQueue(context).size == 1 }
        assertTrue(tsm.endpoint(id).readbacks.isEmpty())

        // Restoring the network and running startup again sends the queued readback and empties
        // the queue.
        connectivity.setActiveNetworkInfo(network)
        assertNull(call { mobileKeys.applicationStartup(it) })
        val readback = tsm.endpoint(id).readbacks.single()
        // The readback names the opened key and carries APDU responses, the first of which ends in
        // 9000.
        assertEquals(key("Front door").identifier.value(), readback.getAsJsonObject("open").get("mobileKeyId").asString)
        assertTrue(readback.getAsJsonObject("apdus").getAsJsonArray("apdus")[0].asString.endsWith("9000"))
        assertEquals(0, SeosTsmQueue(context).size)
    }

    @Test
    fun keyActivationSessionsAndReaderSessionWorkOnInstalledKeys() {
        val id = setUpEndpoint(KeySpec.key("Door", "1"), KeySpec.key("Gym", "2"))
        // Activation is per key: deactivating Door leaves Gym activated.
        mobileKeys.deactivateKey(key("Door"))
        assertFalse(key("Door").isActivated)
        assertTrue(key("Gym").isActivated)
        mobileKeys.activateKey(key("Door"))
        assertTrue(key("Door").isActivated)

        // No reader has authenticated in this test, so there is no last authenticated OID yet.
        assertNull(mobileKeys.lastAuthenticationInfo.lastAuthenticatedOid())
        val session = mobileKeys.openSeosAccessApiSession(MobileKeys.ADMIN_SESSION_PARAMS)
        // The admin session reads the SEOS id object, which equals the endpoint id returned by
        // setup.
        assertEquals(id, session.execute(Commands.getSeosObject(SeosObjects.SEOS_ID)).responseData())
        session.close()
        val reader = mobileKeys.openReaderSession()
        assertTrue(reader.process(SeosApduFactory.selectAid(SeosApduFactory.SEOS_AID)).isValidStatus)
        reader.close()
        assertFalse(reader.isSessionOpen)
    }

    @Test
    fun asymmetricKeysetOpensAnAuthenticatedSessionOnlyWithATrustedKeyPair() {
        setUpEndpoint(KeySpec.key("Door", "1"))
        // Parameters that select the test site's ADF with the extended select, disable privacy
        // with key 0, and authenticate asymmetrically with key 0 and the given key pair.
        fun ake(keyPair: KeyPair) = SessionParameters.Builder().setSelection(Select.extendedSelectAdf(TestSite.SITE_OID))
            .setPrivacyKeyset(DisabledPrivacyKeyset(KeyNumber.KEY_0))
            .setAuthenticationKeyset(AsymmetricAuthenticationKeyset(KeyNumber.KEY_0, false, keyPair)).build()
        // With the terminal key pair the session authenticates, and a data object written under
        // tag 0xC7 reads back as the same bytes.
        val session = mobileKeys.openSeosAccessApiSession(ake(TestSite.TERMINAL_KEY_PAIR))
        val tag = SeosTag(0xC7)
        assertEquals(CommandResult.Status.SUCCESS, session.execute(Commands.putDataObject(tag, "note".toByteArray())).status())
        assertEquals("note", String(session.execute(Commands.getSeosObject(SeosObjects.dataObject(tag))).responseData().seosData()))
        session.close()
        // With the card key pair in the terminal's place, opening the session throws
        // SECURE_ELEMENT_ERROR.
        assertEquals(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR, assertThrows(MobileKeysException::class.java) {
            mobileKeys.openSeosAccessApiSession(ake(TestSite.CARD_KEY_PAIR))
        }.errorCode)
    }

    @Test
    fun otpIsGeneratedOnlyForOtpKeysAndCounted() {
        // Only Token is given type "0801"; Door keeps the default type, for which OTP generation
        // is refused.
        setUpEndpoint(KeySpec.key("Door", "1"), KeySpec.key("Token", "2").type("0801"))
        val token = key("Token")
        assertEquals(MobileKeysApiErrorCode.MOBILE_KEY_NOT_SUPPORTED,
            assertThrows(MobileKeysException::class.java) { mobileKeys.generateOtp(key("Door")) }.errorCode)
        // The counter starts at 0 and each generateOtp adds one: after the first six-character OTP
        // it is 1, and the next OTP differs from the first.
        assertEquals(0L, mobileKeys.getOtpCounter(token))
        val otp = mobileKeys.generateOtp(token)
        assertEquals(6, otp.length)
        assertEquals(1L, mobileKeys.getOtpCounter(token))
        assertNotEquals(otp, mobileKeys.generateOtp(token))
    }

    @Test
    fun sdkStartReportsTheEndpointToTheServer() {
        // No setup is done: initialize alone makes the SDK send an "endpoint" event with no
        // seosId, since nothing is personalized, plus device info and the application id given to
        // initialize.
        awaitTrue { tsm.events().any { it.get("name").asString == "endpoint" } }
        val fields = tsm.events().first { it.get("name").asString == "endpoint" }.getAsJsonObject("fields")
        assertFalse(fields.has("seosId"))
        assertTrue(fields.getAsJsonObject("deviceInfo").has("model"))
        assertEquals("test", fields.get("applicationId").asString)
    }
}
