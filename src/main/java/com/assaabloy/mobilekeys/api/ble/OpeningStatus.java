package com.assaabloy.mobilekeys.api.ble;

/**
 * Outcome of an opening attempt.
 */
public enum OpeningStatus {
    SUCCESS,
    /** The reader did not accept the credential. */
    ACCESS_DENIED,
    /** The reader ended the session with an error of its own. */
    READER_FAILURE,
    TIMED_OUT,
    BLUETOOTH_COMMUNICATION_FAILED,
    OPENING_TYPE_NOT_SUPPORTED,
    OUT_OF_RANGE
}
