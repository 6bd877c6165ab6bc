package com.assaabloy.mobilekeys.api.internal.util;

/**
 * The SDK is in a state where the call cannot be served.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
