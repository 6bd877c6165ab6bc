package com.assaabloy.mobilekeys.api.ble;

/**
 * How an opening is triggered; a reader advertises the types it accepts.
 */
public enum OpeningType {
    /** The phone is held close to the reader. */
    PROXIMITY(0x01),
    /** Proximity with the reader's enhanced range check. */
    PROXIMITY_ENHANCED(0x02),
    /** A twist of the phone near the reader. */
    MOTION(0x04),
    /** The reader opens as the phone comes within its range. */
    SEAMLESS(0x08),
    /** The application opens a reader of its choice. */
    APPLICATION_SPECIFIC(0x10);

    private final int flag;

    OpeningType(int flag) {
        this.flag = flag;
    }

    /**
     * Bit of this type in a reader's advertised opening types.
     */
    public int flag() {
        return flag;
    }
}
