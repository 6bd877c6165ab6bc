package com.assaabloy.mobilekeys.api.util;

/**
 * Told when the twist-and-go gesture is made.
 */
public interface TwistAndGoListenerCallback {

    void onTwistAndGoDetected();
}
