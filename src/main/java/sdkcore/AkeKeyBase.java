/*
 * Base for AKE keys: a non-empty byte array plus its protection kind, with value equality over
 * both.
 */
package sdkcore;

import java.util.Arrays;

/**
 * An AKE key handed to the server at endpoint setup: its bytes and how they are protected.
 */
public abstract class AkeKeyBase {

    private final byte[] ssid;
    private final KeyTypes.Protection protection;

    protected AkeKeyBase(byte[] ssid, KeyTypes.Protection protection) {
        if (ssid == null || ssid.length == 0) {
            throw new IllegalArgumentException("Key must not be empty");
        }
        // Copied in here and copied out by ssid(), so neither the caller's array nor a returned
        // one can change the key.
        this.ssid = ssid.clone();
        this.protection = protection;
    }

    public byte[] ssid() {
        return ssid.clone();
    }

    public KeyTypes.Protection protection() {
        return protection;
    }

    @Override
    public boolean equals(Object other) {
        // Any two AkeKeyBase instances, of whatever subclass, are equal when their protection and
        // bytes match.
        return other instanceof AkeKeyBase && ((AkeKeyBase) other).protection == protection
                && Arrays.equals(((AkeKeyBase) other).ssid, ssid);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(ssid) + protection.hashCode();
    }
}
