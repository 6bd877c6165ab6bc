package com.assaabloy.mobilekeys.api.ble;

/**
 * Stage a reader session had reached when it was disconnected.
 */
public enum SessionState {
    CONNECTING,
    DISCOVERING_SERVICES,
    EXCHANGING,
    END_OF_TRANSACTION
}
