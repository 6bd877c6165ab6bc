/*
 * Carries one reader session event to ReaderConnectionCallback; which fields matter depends on the
 * type, and the rest are ignored when the event is forwarded.
 */
package com.assaabloy.mobilekeys.api.ble;

/**
 * A reader session opened, failed to open or closed.
 */
class ReaderConnectionEvent {

    enum Type { OPENED, FAILED, CLOSED }

    final Type type;
    final Reader reader;
    final OpeningType openingType;
    /**
     * Read for FAILED only, as openingResult is read for CLOSED only.
     */
    final OpeningStatus openingStatus;
    final OpeningResult openingResult;

    ReaderConnectionEvent(Type type, Reader reader, OpeningType openingType,
                          OpeningStatus openingStatus, OpeningResult openingResult) {
        this.type = type;
        this.reader = reader;
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        this.openingResult = openingResult;
    }
}
