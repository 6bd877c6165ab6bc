package com.assaabloy.mobilekeys.api;

/**
 * Failure of a MobileKeys call. The error status is the HTTP status of a server answer or the
 * status word of a secure element answer, 0 when neither applies.
 */
public class MobileKeysException extends Exception {

    private final MobileKeysApiErrorCode errorCode;
    private final int errorStatus;

    public MobileKeysException(MobileKeysApiErrorCode errorCode, String message) {
        this(errorCode, message, 0, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, String message, Throwable cause) {
        this(errorCode, message, 0, cause);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, String message, int errorStatus,
                               Throwable cause) {
        super(errorCode + ": " + message, cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    public String getCauseMessage() {
        return getCause() != null ? getCause().getMessage() : null;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
