package com.assaabloy.mobilekeys.api.ble;

/**
 * A reader came into the scan, was seen again, or is no longer seen.
 */
class ReaderVisibilityEvent {

    enum Type { APPEARED, UPDATED, DISAPPEARED }

    final Type type;
    final Reader reader;

    ReaderVisibilityEvent(Type type, Reader reader) {
        this.type = type;
        this.reader = reader;
    }
}
