/*
 * Holds column name constants, each decoded once when the object initializes, by StringDecoder
 * from a literal and key characters computed by xoring XorKey values with fixed constants.
 */
package app.log

import android.provider.BaseColumns

object ColumnPrefixes : BaseColumns {
    private val INTERNAL_COLUMN = StringDecoder.decode("4D2:?=", (XorKeyC.value() xor 0x9c699735.toInt()).toChar(), (XorKeyA.value() xor 0x7566d).toChar(), (XorKeyC.value() xor 0x9c699730.toInt()).toChar())
    @JvmField
    val SHORT_COLUMN = StringDecoder.decode("<&", (XorKeyA.value() xor 0x7566d).toChar(), (XorKeyA.value() xor 0x756a3).toChar(), (XorKeyB.value() xor 0xe746d24e.toInt()).toChar())
    @JvmField
    val LONG_COLUMN = StringDecoder.decode("?O=EJ4DEAA5AB61>", (XorKeyA.value() xor 0x75619).toChar(), (XorKeyA.value() xor 0x75639).toChar())

    /**
     * Decodes its prefix again on every call, then appends str unchanged.
     */
    fun prefixed(str: String): String {
        return StringBuilder(StringDecoder.decode("RdT^eeR", (XorKeyB.value() xor 0xe746d26f.toInt()).toChar(), (XorKeyB.value() xor 0xe746d243.toInt()).toChar())).append(str).toString()
    }
}
