package com.assaabloy.mobilekeys.api;

public enum MobileKeysApiErrorCode {
    /** Another operation is running. */
    SDK_BUSY,
    INTERNAL_ERROR,
    /** The server refused the invitation code (unknown or already used). */
    INVALID_INVITATION_CODE,
    /** The operation needs a set-up endpoint. */
    ENDPOINT_NOT_SETUP,
    /** Endpoint setup was asked for while the endpoint is already set up. */
    ENDPOINT_ALREADY_SETUP,
    /** The server could not be reached. */
    SERVER_UNREACHABLE,
    /** The server answered with an error. */
    SERVER_ERROR,
    /** The secure element refused a command. */
    SECURE_ELEMENT_ERROR,
    INVALID_ARGUMENT,
    /** The mobile key is not on the secure element or does not support the call. */
    MOBILE_KEY_NOT_SUPPORTED
}
