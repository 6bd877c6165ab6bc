package internal;

/**
 * Timeout a reader reports before it gives up a session.
 */
public enum ReaderTimeoutCode {
    /** No answer to an APDU in time. */
    APDU_TIMEOUT(0x01),
    /** The next fragment of an answer did not come in time. */
    FRAGMENT_TIMEOUT(0x02),
    /** The Bluetooth link stalled. */
    BLE_TIMEOUT(0x03),
    /** The Bluetooth link stalled (older readers' code). */
    BLE_TIMEOUT_ALT(0x04);

    private final int code;

    ReaderTimeoutCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /**
     * @return the timeout with this code; an unknown code counts as a Bluetooth timeout
     */
    public static ReaderTimeoutCode fromCode(int code) {
        for (ReaderTimeoutCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return BLE_TIMEOUT;
    }
}
