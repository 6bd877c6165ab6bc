/*
 * Splits an APDU into BLE-sized frames and joins them again, builds end-of-transaction and timeout
 * frames that carry a code, and maps reader end codes to opening statuses. Reassembler keeps
 * partial data between add calls and returns null until a frame without the more flag arrives,
 * then returns the whole APDU.
 */
package internal

import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The reader link's fragment and end-code rules. */
class FrameCodecTest {

    @Test
    fun apduLongerThanAFrameIsSplitWithTheMoreFlagAndJoinedBack() {
        // Each 20-byte frame spends one byte on its header, so 45 bytes go out as 19, 19 and 7
        // payload bytes in frames of 20, 20 and 8; the header is 0x80 while more frames follow and
        // 0x00 on the last.
        val apdu = ByteArray(45) { it.toByte() }
        val frames = FrameCodec.fragment(apdu, FrameCodec.BLE_FRAME_SIZE)
        assertEquals(listOf(20, 20, 8), frames.map { it.size })
        assertEquals(listOf(0x80, 0x80, 0x00), frames.map { it[0].toInt() and 0xFF })
        val reassembler = FrameCodec.Reassembler()
        assertNull(reassembler.add(frames[0]))
        assertNull(reassembler.add(frames[1]))
        assertArrayEquals(apdu, reassembler.add(frames[2]))
        // A one-byte APDU becomes a single frame: the 0x00 header, then the byte.
        assertArrayEquals(byteArrayOf(0x00, 0x12), FrameCodec.fragment(byteArrayOf(0x12), FrameCodec.BLE_FRAME_SIZE).single())
    }

    @Test
    fun endOfTransactionAndTimeoutFramesCarryTheirCodes() {
        val end = FrameCodec.endOfTransaction(ReaderDisconnectCode.ACCESS_DENIED)
        assertEquals(FrameCodec.END_OF_TRANSACTION, FrameCodec.type(end))
        assertEquals(ReaderDisconnectCode.ACCESS_DENIED, ReaderDisconnectCode.fromCode(FrameCodec.code(end)))
        val timeout = FrameCodec.timeout(ReaderTimeoutCode.FRAGMENT_TIMEOUT)
        assertEquals(FrameCodec.TIMEOUT, FrameCodec.type(timeout))
        assertEquals(ReaderTimeoutCode.FRAGMENT_TIMEOUT, ReaderTimeoutCode.fromCode(FrameCodec.code(timeout)))
        assertEquals(ReaderTimeoutCode.BLE_TIMEOUT, ReaderTimeoutCode.fromCode(0x7E))
    }

    @Test
    fun endCodesMapToOpeningStatus() {
        // Code 0x00 means success; a failed authentication is reported to the app as access
        // denied.
        assertEquals(OpeningStatus.SUCCESS, ReaderDisconnectCode.fromCode(0x00).toOpeningStatus())
        assertEquals(OpeningStatus.ACCESS_DENIED, ReaderDisconnectCode.AUTHENTICATION_FAILED.toOpeningStatus())
        assertEquals(OpeningStatus.READER_FAILURE, ReaderDisconnectCode.READER_ERROR.toOpeningStatus())
        // A code with no named value, such as 0x42, becomes UNKNOWN, which is reported as a reader
        // failure.
        assertEquals(ReaderDisconnectCode.UNKNOWN, ReaderDisconnectCode.fromCode(0x42))
        assertEquals(OpeningStatus.READER_FAILURE, ReaderDisconnectCode.fromCode(0x42).toOpeningStatus())
    }
}
