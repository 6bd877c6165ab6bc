package internal;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

/**
 * End code a reader sends in its end-of-transaction frame.
 */
public enum ReaderDisconnectCode {
    /** The reader accepted the credential and opened. */
    SUCCESS(0x00, OpeningStatus.SUCCESS),
    /** The reader authenticated the credential and refused it. */
    ACCESS_DENIED(0x01, OpeningStatus.ACCESS_DENIED),
    /** The credential could not be selected or authenticated. */
    AUTHENTICATION_FAILED(0x02, OpeningStatus.ACCESS_DENIED),
    /** The reader failed on its own side. */
    READER_ERROR(0x03, OpeningStatus.READER_FAILURE),
    /** A code this version does not know. */
    UNKNOWN(0xFF, OpeningStatus.READER_FAILURE);

    private final int code;
    private final OpeningStatus openingStatus;

    ReaderDisconnectCode(int code, OpeningStatus openingStatus) {
        this.code = code;
        this.openingStatus = openingStatus;
    }

    public int code() {
        return code;
    }

    public OpeningStatus toOpeningStatus() {
        return openingStatus;
    }

    public static ReaderDisconnectCode fromCode(int code) {
        for (ReaderDisconnectCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
