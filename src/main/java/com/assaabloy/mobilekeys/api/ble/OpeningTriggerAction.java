/*
 * Couples a reader with the opening type to open it with; both are fixed at construction.
 * getReaderAddress reads the address from the reader's Bluetooth device, so the reader must not be
 * null.
 */
package com.assaabloy.mobilekeys.api.ble;

/**
 * A request to open a reader with an opening type.
 */
public class OpeningTriggerAction {

    private final Reader reader;
    private final OpeningType openingType;

    public OpeningTriggerAction(Reader reader, OpeningType openingType) {
        this.reader = reader;
        this.openingType = openingType;
    }

    public Reader getReader() {
        return reader;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    public String getReaderAddress() {
        return reader.getAddress();
    }

    @Override
    public String toString() {
        return openingType + " opening of " + reader;
    }
}
