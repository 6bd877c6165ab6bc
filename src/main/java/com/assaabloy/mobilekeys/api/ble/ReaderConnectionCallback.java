/*
 * Hands posted reader session events to a ReaderConnectionListener by registering
 * ReaderConnectionEvent with the base receiver, with forwardEvent as the handler that turns each
 * event into one listener call.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import sdkcore.EventReceiverBase;

/**
 * Forwards the reader session events of the Bluetooth scan to a ReaderConnectionListener.
 */
public class ReaderConnectionCallback extends EventReceiverBase<ReaderConnectionListener> {

    public ReaderConnectionCallback(Context context) {
        super(context, ReaderConnectionEvent.class, ReaderConnectionCallback::forwardEvent);
    }

    private static void forwardEvent(ReaderConnectionListener listener, Object o) {
        // Each event type passes only the fields it uses: OPENED the reader and opening type,
        // FAILED those plus the status, CLOSED the reader and opening result.
        ReaderConnectionEvent event = (ReaderConnectionEvent) o;
        switch (event.type) {
            case OPENED:
                listener.onReaderConnectionOpened(event.reader, event.openingType);
                break;
            case FAILED:
                listener.onReaderConnectionFailed(event.reader, event.openingType, event.openingStatus);
                break;
            case CLOSED:
                listener.onReaderConnectionClosed(event.reader, event.openingResult);
                break;
            default:
                break;
        }
    }
}
