package com.assaabloy.mobilekeys.api.ble;

/**
 * Told when a reader comes into the scan, is seen again, or is no longer seen.
 */
public interface ReaderVisibilityListener {

    void onReaderAppeared(Reader reader);

    void onReaderUpdated(Reader reader);

    void onReaderDisappeared(Reader reader);
}
