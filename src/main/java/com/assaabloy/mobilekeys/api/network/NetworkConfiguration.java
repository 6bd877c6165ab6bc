/*
 * Network reader settings made through Builder, since the constructor is package-private. Network
 * readers start disabled, the timeout defaults to DEFAULT_TIMEOUT, and build copies both values
 * into an immutable instance.
 */
package com.assaabloy.mobilekeys.api.network;

/**
 * Network reader settings; network readers are off unless enabled.
 */
public class NetworkConfiguration implements NetworkParameters {

    /**
     * 5 * 1000 = 5000 ms, the timeout used when setTimeout is not called.
     */
    private static final int DEFAULT_TIMEOUT = 5 * 1000;

    private final boolean networkReaderEnabled;
    private final int timeout;

    NetworkConfiguration(boolean networkReaderEnabled, int timeout) {
        this.networkReaderEnabled = networkReaderEnabled;
        this.timeout = timeout;
    }

    @Override
    public boolean networkReaderEnabled() {
        return networkReaderEnabled;
    }

    @Override
    public int timeout() {
        return timeout;
    }

    public static class Builder {
        private boolean networkReaderEnabled = false;
        private int timeout = DEFAULT_TIMEOUT;

        public Builder setNetworkReaderEnabled(boolean networkReaderEnabled) {
            this.networkReaderEnabled = networkReaderEnabled;
            return this;
        }

        /**
         * Stored as given, in milliseconds, with no check of its range.
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public NetworkConfiguration build() {
            return new NetworkConfiguration(networkReaderEnabled, timeout);
        }
    }
}
