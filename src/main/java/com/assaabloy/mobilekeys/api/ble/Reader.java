package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;

/**
 * A reader seen in the Bluetooth scan: its advertised opening types and range thresholds, and the
 * signal strength it was last seen with.
 */
public class Reader {

    private final BluetoothDevice device;
    private final String name;
    private final int openingTypes;
    private final int proximityThreshold;
    private final int seamlessThreshold;
    private final ScanConfiguration scanConfiguration;
    private volatile int rssi;
    private volatile long lastSeen;

    Reader(BluetoothDevice device, String name, int openingTypes, int proximityThreshold,
           int seamlessThreshold, ScanConfiguration scanConfiguration) {
        this.device = device;
        this.name = name;
        this.openingTypes = openingTypes;
        this.proximityThreshold = proximityThreshold;
        this.seamlessThreshold = seamlessThreshold;
        this.scanConfiguration = scanConfiguration;
    }

    void seen(int rssi, long time) {
        this.rssi = rssi;
        this.lastSeen = time;
    }

    BluetoothDevice getDevice() {
        return device;
    }

    long getLastSeen() {
        return lastSeen;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Whether the reader advertises the opening type.
     */
    public boolean readerSupportsOpeningType(OpeningType type) {
        return (openingTypes & type.flag()) != 0;
    }

    /**
     * Whether the reader advertises the opening type and the scan configuration uses it.
     */
    public boolean supportsOpeningType(OpeningType type) {
        return readerSupportsOpeningType(type) && scanConfiguration.usesOpeningType(type);
    }

    /**
     * Whether the signal, compensated by the configured sensitivity, reaches the reader's range
     * for the opening type: the proximity range for proximity openings, the wider one otherwise.
     */
    public boolean isInRange(OpeningType type) {
        int threshold = type == OpeningType.PROXIMITY || type == OpeningType.PROXIMITY_ENHANCED
                ? proximityThreshold : seamlessThreshold;
        return rssi + scanConfiguration.getRssiSensitivity().compensation() >= threshold;
    }

    @Override
    public String toString() {
        return "Reader{" + name + ", " + getAddress() + ", rssi " + rssi + "}";
    }
}
