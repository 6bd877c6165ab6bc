package util

object ByteUtils {

    /** Upper-case hex, two digits a byte. */
    @JvmStatic
    fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }
}
