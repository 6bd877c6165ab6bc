/*
 * Holds the scan's opening triggers, session timeouts and signal sensitivity, and is made through
 * Builder since the constructor is package-private. Reader consults it through usesOpeningType for
 * supportsOpeningType and through the sensitivity's compensation for isInRange. The trigger list
 * is fixed once built, but the sensitivity can be changed on the live configuration.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * How the Bluetooth scan runs: the opening triggers that open readers, the signal sensitivity and
 * the session timeouts.
 */
public class ScanConfiguration {

    private final List<OpeningTrigger> openingTriggers;
    private final ReaderConnectionParams readerConnectionParams;
    /**
     * Volatile so a sensitivity set on one thread is seen by isInRange calls on another, and the
     * next range check uses the new compensation.
     */
    private volatile RssiSensitivity rssiSensitivity;

    ScanConfiguration(List<OpeningTrigger> openingTriggers,
                      ReaderConnectionParams readerConnectionParams,
                      RssiSensitivity rssiSensitivity) {
        // build hands in a fresh copy of the builder's list, so later builder calls don't reach
        // this configuration, and the unmodifiable view blocks changes through getOpeningTriggers.
        this.openingTriggers = Collections.unmodifiableList(openingTriggers);
        this.readerConnectionParams = readerConnectionParams;
        this.rssiSensitivity = rssiSensitivity;
    }

    public List<OpeningTrigger> getOpeningTriggers() {
        return openingTriggers;
    }

    public ReaderConnectionParams getReaderConnectionParams() {
        return readerConnectionParams;
    }

    public RssiSensitivity getRssiSensitivity() {
        return rssiSensitivity;
    }

    public void setRssiSensitivity(RssiSensitivity rssiSensitivity) {
        this.rssiSensitivity = rssiSensitivity;
    }

    /**
     * True as soon as one trigger opens with the type; with no triggers it is false for every
     * type.
     */
    boolean usesOpeningType(OpeningType type) {
        for (OpeningTrigger trigger : openingTriggers) {
            if (trigger.opensWith(type)) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final List<OpeningTrigger> openingTriggers = new ArrayList<>();
        /**
         * Passed to the built configuration by reference, and it has setters, so changes to it
         * after build show in that configuration.
         */
        private ReaderConnectionParams readerConnectionParams = new ReaderConnectionParams();
        private RssiSensitivity rssiSensitivity = RssiSensitivity.NORMAL;

        public Builder setOpeningTriggers(OpeningTrigger... triggers) {
            // Clearing first makes each call replace the triggers rather than add to them.
            openingTriggers.clear();
            openingTriggers.addAll(Arrays.asList(triggers));
            return this;
        }

        public Builder setReaderConnectionParams(ReaderConnectionParams readerConnectionParams) {
            this.readerConnectionParams = readerConnectionParams;
            return this;
        }

        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(new ArrayList<>(openingTriggers), readerConnectionParams,
                    rssiSensitivity);
        }
    }
}
