/*
 * Tests how remote access data on keys is judged, both by RmaDataChecker.isInvalidRmaData on raw
 * encodings and by the flags a key sync stores in EulaPreferences. start resets the stored key
 * preferences to KeyPreferencesSerializer's default, so flags left by an earlier test cannot
 * satisfy the waits here. stored reads the preferences with runBlocking so that idleUntil
 * conditions can poll them.
 */
package app.keys.state

import androidx.lifecycle.Observer
import app.AppHarness
import app.belnoren.storage.EulaPreferences
import app.belnoren.storage.KeyPreferencesSerializer
import app.credential.MobileCredentialViewModel
import com.assaabloy.mobilekeys.api.tsm.TsmServer
import com.assaabloy.mobilekeys.api.tsm.TsmServer.KeySpec
import kotlinx.coroutines.runBlocking
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERUTF8String
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RmaDataCheckerTest {
    private lateinit var tsm: TsmServer
    /**
     * A DER SEQUENCE whose first element is a UTF-8 string with a value, which the checker must
     * accept.
     */
    private val validRma = DERSequence(DERUTF8String("system-4")).encoded
    private val observer = Observer<Boolean> {}

    @Before
    fun start() {
        tsm = AppHarness.startTsm()
        runBlocking { preferences().saveKeyPreferences(KeyPreferencesSerializer.defaultValue) }
    }

    @After
    fun stop() {
        tsm.stop()
        stopKoin()
    }

    private fun preferences() = GlobalContext.get().get<EulaPreferences>()

    private fun stored() = runBlocking { preferences().getKeyPreferences() }

    @Test
    fun eachKeySyncStoresWhetherAKeyLacksRemoteAccessData() {
        // Home carries valid data and Office a sequence whose only element is NULL, so one of the
        // two keys lacks usable data.
        AppHarness.installKeys(tsm,
            KeySpec.key("Home", "1001").remoteAccess(validRma),
            KeySpec.key("Office", "1002").remoteAccess(DERSequence(DERNull.INSTANCE).encoded),
        )
        val keys = GlobalContext.get().get<MobileCredentialViewModel>()
        keys.keysAvailable.observeForever(observer)
        assertTrue(AppHarness.idleUntil { keys.keys.value?.size == 2 })
        keys.updateKeys()
        // The sync's last write stores syncRmaState's result as "synced"; keyLacksRma must survive it.
        assertTrue(AppHarness.idleUntil(20_000) { stored().synced })
        assertTrue(stored().keyLacksRma)

        // With Office removed, only the key with valid data is left, and the next sync must end
        // with synced false and keyLacksRma false.
        tsm.removeKey(tsm.endpoints().single().id, "Office")
        keys.updateKeys()
        assertTrue(AppHarness.idleUntil(20_000) { !stored().synced })
        assertEquals(false, stored().keyLacksRma)
        keys.keysAvailable.removeObserver(observer)
    }

    @Test
    fun onlyASequenceWhoseFirstElementHasAValueIsRemoteAccessData() {
        val checker = GlobalContext.get().get<RmaDataChecker>()
        assertEquals(
            listOf(false, true, true, true, true),
            listOf(validRma, DERSequence().encoded, DEROctetString(validRma).encoded, byteArrayOf(0x30, 0x05), byteArrayOf())
                .map { checker.isInvalidRmaData(it) },
        )
    }
}
