/*
 * Hands posted reader visibility events to a ReaderVisibilityListener by registering
 * ReaderVisibilityEvent with the base receiver, with forwardEvent as the handler that turns each
 * event into one listener call.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import sdkcore.EventReceiverBase;

/**
 * Forwards the readers' comings and goings in the Bluetooth scan to a ReaderVisibilityListener.
 */
public class ReaderVisibilityCallback extends EventReceiverBase<ReaderVisibilityListener> {

    public ReaderVisibilityCallback(Context context) {
        super(context, ReaderVisibilityEvent.class, ReaderVisibilityCallback::forwardEvent);
    }

    private static void forwardEvent(ReaderVisibilityListener listener, Object o) {
        // The cast expects the ReaderVisibilityEvent class named in the constructor; all three
        // types pass just the reader and differ only in which listener method is called.
        ReaderVisibilityEvent event = (ReaderVisibilityEvent) o;
        switch (event.type) {
            case APPEARED:
                listener.onReaderAppeared(event.reader);
                break;
            case UPDATED:
                listener.onReaderUpdated(event.reader);
                break;
            case DISAPPEARED:
                listener.onReaderDisappeared(event.reader);
                break;
            default:
                break;
        }
    }
}
