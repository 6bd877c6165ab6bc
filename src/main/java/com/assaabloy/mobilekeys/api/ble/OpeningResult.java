/*
 * Pairs the opening type of a finished reader session with its outcome. Both are set once in the
 * constructor, and the pair is the result passed to
 * ReaderConnectionListener.onReaderConnectionClosed for a CLOSED event.
 */
package com.assaabloy.mobilekeys.api.ble;

/**
 * Result of a finished reader session.
 */
public class OpeningResult {

    private final OpeningType openingType;
    private final OpeningStatus openingStatus;

    public OpeningResult(OpeningType openingType, OpeningStatus openingStatus) {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    @Override
    public String toString() {
        return "OpeningResult{" + openingType + ", " + openingStatus + "}";
    }
}
