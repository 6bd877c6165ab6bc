package com.assaabloy.mobilekeys.api;

/**
 * Told when the endpoint or its keys change, with the reason.
 */
public interface MobileKeysListener {

    /** The endpoint was set up (personalized). */
    int ENDPOINT_SETUP_COMPLETE = 0;
    /** The endpoint was unregistered and its keys removed. */
    int ENDPOINT_REMOVED = 1;
    /** An endpoint update added one or more keys. */
    int KEYS_ADDED = 2;
    /** An endpoint update removed one or more keys. */
    int KEYS_REMOVED = 3;

    void handleMobileKeysChanged(int reason);
}
