package com.assaabloy.mobilekeys.api;

/**
 * Callback interface for informing about SDK asynchronous operations progress
 * and results.
 */
public interface MobileKeysProgressCallback extends MobileKeysCallback {

    /**
     * Redeclared from MobileKeysCallback; implementers also receive progress events through the
     * method below.
     */
    @Override
    void handleMobileKeysTransactionCompleted();

    @Override
    void handleMobileKeysTransactionFailed(MobileKeysException exception);

    /**
     * Informs on progress of a Mobile Keys transactions
     *
     * @param progress {@link ProgressEvent}
     */
    void handleMobileKeysTransactionProgress(ProgressEvent progress);
}
