package com.assaabloy.mobilekeys.api.network;

/**
 * How network readers are opened.
 */
public interface NetworkParameters {

    /** Whether a network reader named by an NFC tag is opened. */
    boolean networkReaderEnabled();

    /** Longest wait (ms) for the connection and for each message of the reader. */
    int timeout();
}
