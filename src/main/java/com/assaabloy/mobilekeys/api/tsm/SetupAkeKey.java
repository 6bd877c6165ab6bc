/*
 * Abstract base for setup ÅKE keys that passes the SSID and protection to AkeKeyBase, hex-decoding
 * a String SSID to bytes first.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import sdkcore.AkeKeyBase;
import sdkcore.KeyTypes;

public abstract class SetupAkeKey extends AkeKeyBase {
    SetupAkeKey(String ssid, KeyTypes.Protection protection) {
        this(HexUtils.toBytes(ssid), protection);
    }

    SetupAkeKey(byte[] ssid, KeyTypes.Protection protection) {
        super(ssid, protection);
    }
}
