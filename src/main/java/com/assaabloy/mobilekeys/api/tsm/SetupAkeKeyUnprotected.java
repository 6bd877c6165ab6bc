package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import sdkcore.KeyTypes;

/**
 * A setup ÅKE key without protection.
 */
public final class SetupAkeKeyUnprotected extends SetupAkeKey {

    /**
     * @param ssid The key as a hex string
     */
    public SetupAkeKeyUnprotected(String ssid) {
        this(HexUtils.toBytes(ssid));
    }

    /**
     * @param ssid The key bytes
     */
    public SetupAkeKeyUnprotected(byte[] ssid) {
        super(ssid, KeyTypes.Protection.UNPROTECTED);
    }
}
