/*
 * Runs KeyPreferencesSerializer through a real file-backed DataStore. Written settings must read
 * back intact, a missing file must give the defaults, and unreadable files must surface as
 * CorruptionException.
 */
package app.belnoren.storage

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStoreFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Under Robolectric: coroutine workers look up android.os.Build, which only the sandbox can load. */
@RunWith(RobolectricTestRunner::class)
class KeyPreferencesSerializerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Opens one DataStore on the file in its own IO scope and cancels that scope afterwards, even
     * when the block throws, so no store coroutine outlives the call.
     */
    private fun <T> withStore(file: File, block: suspend (androidx.datastore.core.DataStore<KeyPreferencesUpdate>) -> T): T {
        val scope = CoroutineScope(Dispatchers.IO + Job())
        try {
            return runBlocking { block(DataStoreFactory.create(KeyPreferencesSerializer, scope = scope) { file }) }
        } finally {
            scope.cancel()
        }
    }

    @Test
    fun settingsSurviveTheFileAndAMissingFileGivesTheEnabledDefault() {
        val file = File(folder.root, "rma_settings.pb")
        // With no file yet, the serializer's default must have enabled set.
        assertTrue(withStore(File(folder.root, "missing.pb")) { it.data.first() }.enabled)
        withStore(file) { store ->
            store.updateData {
                it.toBuilder().setToken("t-1").setRefreshToken("r-1").setUserId("u").setUserName("Ann")
                    .setSystemName("Maple Court").setKeyLacksRma(true).setSynced(true).build()
            }
        }
        // Reads through a copy at a new path, so the values come from the bytes written to disk
        // rather than from the writing store.
        val read = File(folder.root, "copy.pb").also { file.copyTo(it) }.let { copy -> withStore(copy) { it.data.first() } }
        assertEquals(listOf("t-1", "r-1", "u", "Ann", "Maple Court"),
            listOf(read.token, read.refreshToken, read.userId, read.userName, read.systemName))
        // Flags set to true stay true, and residentManagedAccess, never set, reads false.
        assertTrue(read.enabled && read.keyLacksRma && read.synced && !read.residentManagedAccess)
        assertEquals("t-1", read.currentValue())
    }

    @Test
    fun aCorruptFileIsReportedAsCorruption() {
        // Plain text is not a valid message; reading must throw CorruptionException rather than
        // return defaults.
        val file = File(folder.root, "rma_settings.pb").apply { writeText("not a proto") }
        assertThrows(CorruptionException::class.java) { withStore(file) { it.data.first() } }
        // A few raw bytes must fail the same way.
        File(folder.root, "cut.pb").apply { writeBytes(byteArrayOf(0x3a, 0x05, 0x61)) }.let { cut ->
            assertThrows(CorruptionException::class.java) { withStore(cut) { it.data.first() } }
        }
    }
}
