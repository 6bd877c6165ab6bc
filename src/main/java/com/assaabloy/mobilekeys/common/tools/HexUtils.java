/*
 * Converts between byte arrays and hex strings with Apache Commons Codec; output is upper case.
 */
package com.assaabloy.mobilekeys.common.tools;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public final class HexUtils {

    private HexUtils() {
    }

    /** Upper-case hex; empty for null. */
    public static String toHex(byte[] bytes) {
        return bytes == null ? "" : Hex.encodeHexString(bytes, false);
    }

    public static byte[] toBytes(String hex) {
        try {
            // An odd length or a non-hex character becomes an IllegalArgumentException that quotes
            // the input.
            return Hex.decodeHex(hex);
        } catch (DecoderException e) {
            throw new IllegalArgumentException("Not a hex string: " + hex, e);
        }
    }
}
