package util

import com.assaabloy.mobilekeys.common.tools.HexUtils

object ByteUtils {

    /** Upper-case hex, two digits a byte. */
    @JvmStatic
    fun toHexString(bytes: ByteArray): String = HexUtils.toHex(bytes)
}
