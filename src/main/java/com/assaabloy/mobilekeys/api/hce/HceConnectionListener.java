package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/**
 * Told when an NFC reader session with the card emulation opens, reports a status or closes.
 */
public interface HceConnectionListener {

    void onHceSessionOpened();

    /**
     * The status of the last answer given to the reader; ignored unless overridden.
     */
    default void onHceSessionInfo(ReaderConnectionInfoType info) {
    }

    /**
     * @param reason why the reader link ended: 0 link lost, 1 deselected
     */
    void onHceSessionClosed(int reason);
}
