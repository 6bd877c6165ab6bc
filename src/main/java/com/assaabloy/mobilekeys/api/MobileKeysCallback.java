package com.assaabloy.mobilekeys.api;

/**
 * Result of an asynchronous MobileKeys operation, delivered on the UI thread.
 */
public interface MobileKeysCallback {

    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException exception);
}
