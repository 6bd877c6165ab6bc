/*
 * An unchecked exception that carries a message and the underlying cause.
 */
package com.assaabloy.mobilekeys.api;

public class InvalidUtf8EncodingException extends RuntimeException {

    public InvalidUtf8EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
