package app.util

object ByteArrayUtils {

    /**
     * The first value byte (0..255) of one DER-encoded element (single-byte tag), or -1 when the
     * element has no value or its encoding is cut short.
     */
    @JvmStatic
    fun markerByte(encoded: ByteArray): Int {
        if (encoded.size < 2) return -1
        val length = encoded[1].toInt() and 0xFF
        val offset = if (length < 0x80) 2 else 2 + (length and 0x7F)
        return if (offset < encoded.size) encoded[offset].toInt() and 0xFF else -1
    }
}
