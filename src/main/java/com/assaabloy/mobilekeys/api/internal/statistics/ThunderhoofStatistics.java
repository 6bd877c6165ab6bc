/*
 * Holds statistics parsed from JSON by Gson. The performance map is keyed by server-side names.
 * Decoded key strings and a decoded marker value answer whether NFC or a given opening type is
 * supported, and the RSSI compensation name is parsed into an RssiSensitivity.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.google.gson.Gson;

import app.log.StringDecoder;
import app.log.XorKey;
import app.log.XorMask;
import app.log.XorPad;
import app.log.XorSalt;

import java.util.Map;

public class ThunderhoofStatistics {

    private final Map<String, String> performance;
    private final String rssiCompensation;

    public ThunderhoofStatistics(Map<String, String> performance, String rssiCompensation) {
        this.performance = performance;
        this.rssiCompensation = rssiCompensation;
    }

    public static ThunderhoofStatistics fromJson(String json) {
        // The class has no no-argument constructor, so fields absent from the JSON are left null.
        return new Gson().fromJson(json, ThunderhoofStatistics.class);
    }

    private boolean isSupportedValue(String value) {
        // A null value, meaning a missing key, counts as supported. Only an exact match with the
        // decoded marker string counts as unsupported.
        return value == null
                || !value.equals(StringDecoder.decodeWithThreeKeys("",
                (char) (XorSalt.value() ^ 0x7568a),
                (char) (XorSalt.value() ^ 0x756c0),
                (char) (XorSalt.value() ^ 0x7563f)));
    }

    private String openingTypeToServerType(OpeningType openingType) {
        final String openingTypeServerName;
        // Switching on a null openingType throws NullPointerException before any case is reached.
        switch (openingType) {
            case PROXIMITY_ENHANCED:
                openingTypeServerName = StringDecoder.decodeWithTwoKeys("",
                        (char) (XorSalt.value() ^ 0x7561a),
                        (char) (XorPad.value() ^ 0x9c699730));
                break;
            case PROXIMITY:
                openingTypeServerName = StringDecoder.decodeWithThreeKeys("",
                        (char) (XorSalt.value() ^ 0x7565a),
                        (char) (XorMask.value() ^ 0xe746d2b1),
                        (char) (XorPad.value() ^ 0x9c699734));
                break;
            case MOTION:
                openingTypeServerName = StringDecoder.decodeWithTwoKeys("",
                        (char) (XorPad.value() ^ 0x9c699785),
                        (char) (XorKey.value() ^ 0x7f185eed));
                break;
            case SEAMLESS:
                openingTypeServerName = StringDecoder.decodeWithTwoKeys("",
                        (char) (XorKey.value() ^ 0x7f185e13),
                        (char) (XorSalt.value() ^ 0x7563c));
                break;
            case APPLICATION_SPECIFIC:
                openingTypeServerName = StringDecoder.decodeWithTwoKeys("",
                        (char) (XorSalt.value() ^ 0x756a5),
                        (char) (XorSalt.value() ^ 0x7563a));
                break;
            default:
                // An OpeningType with no case here throws IllegalArgumentException with the type
                // appended to the message, so every new enum constant needs a case.
                throw new IllegalArgumentException(StringDecoder.decodeWithTwoKeys("",
                        (char) (XorKey.value() ^ 0x7f185efa),
                        (char) (XorPad.value() ^ 0x9c699733)) + openingType);
        }

        return openingTypeServerName;
    }

    public RssiSensitivity rssiCompensation() {
        // valueOf throws on a null value and on an unknown name, and both are caught. For example,
        // null or a misspelled name yields NORMAL.
        try {
            return RssiSensitivity.valueOf(rssiCompensation);
        } catch (Exception e) {
            return RssiSensitivity.NORMAL;
        }
    }

    public boolean supportsNfc() {
        // This needs performance to be non-null. If the key is absent, the value is null and the
        // result is true.
        return isSupportedValue(performance.get(StringDecoder.decodeWithThreeKeys("",
                (char) (XorPad.value() ^ 0x9c6997fe),
                (char) (XorSalt.value() ^ 0x756cc),
                (char) (XorKey.value() ^ 0x7f185ee4))));
    }

    public boolean supportsOpeningType(OpeningType openingType) {
        // This throws IllegalArgumentException for an unmapped type before the map is consulted.
        return isSupportedValue(performance.get(openingTypeToServerType(openingType)));
    }

}
