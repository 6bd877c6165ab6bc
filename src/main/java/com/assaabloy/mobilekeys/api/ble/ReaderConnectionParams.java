package com.assaabloy.mobilekeys.api.ble;

/**
 * Timeouts (milliseconds) of a Bluetooth reader session.
 */
public class ReaderConnectionParams {

    /** Longest wait between two fragments of one APDU. */
    private int apduFragmentTimeout = 1000;
    /** Longest wait for the reader's next APDU. */
    private int apduTimeout = 4000;
    /** Longest wait for the link to close once the reader has ended the session. */
    private int disconnectionTimeout = 1000;
    /** Longest wait for the connection and service discovery. */
    private int connectionTimeout = 5000;
    /** Time after a session before the same reader is opened again. */
    private int idleTimeout = 5000;

    public int getApduFragmentTimeout() {
        return apduFragmentTimeout;
    }

    public void setApduFragmentTimeout(int apduFragmentTimeout) {
        this.apduFragmentTimeout = apduFragmentTimeout;
    }

    public int getApduTimeout() {
        return apduTimeout;
    }

    public void setApduTimeout(int apduTimeout) {
        this.apduTimeout = apduTimeout;
    }

    public int getDisconnectionTimeout() {
        return disconnectionTimeout;
    }

    public void setDisconnectionTimeout(int disconnectionTimeout) {
        this.disconnectionTimeout = disconnectionTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public void setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
    }
}
