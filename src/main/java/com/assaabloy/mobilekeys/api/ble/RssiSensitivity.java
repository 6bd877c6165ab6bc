package com.assaabloy.mobilekeys.api.ble;

/**
 * How readily a reader counts as in range: the compensation (dB) added to the received signal
 * strength before it is compared with the reader's range thresholds.
 */
public enum RssiSensitivity {
    HIGH(10),
    MEDIUM(5),
    NORMAL(0);

    private final int compensation;

    RssiSensitivity(int compensation) {
        this.compensation = compensation;
    }

    public int compensation() {
        return compensation;
    }
}
