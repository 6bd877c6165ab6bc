package com.assaabloy.mobilekeys.api;

import android.app.Notification;

/**
 * Sets up connections with the readers in range: Bluetooth scanning and openings, and the card
 * emulation (HCE) that answers NFC readers.
 */
public interface ReaderConnectionController {

    /**
     * Starts scanning for readers in a foreground service that shows the given notification.
     */
    void startForegroundScanning(Notification notification);

    /**
     * Stops scanning; a reader session in progress runs to its end.
     */
    void stopScanning();

    boolean isScanning();

    /**
     * Lets the card emulation service answer NFC readers.
     */
    void enableHce();

    void disableHce();

    boolean isHceEnabled();
}
