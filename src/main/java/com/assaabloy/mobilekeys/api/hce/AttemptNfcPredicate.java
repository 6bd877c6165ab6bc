package com.assaabloy.mobilekeys.api.hce;

/**
 * Decides whether an NFC reader session is answered.
 */
public interface AttemptNfcPredicate {

    boolean attemptNfc();
}
