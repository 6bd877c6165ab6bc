/*
 * An unchecked Error that carries only a message, so callers need not declare it.
 */
package com.assaabloy.mobilekeys.api;

public class DebugSdkDetectedError extends Error {

    public DebugSdkDetectedError(String message) {
        super(message);
    }
}
