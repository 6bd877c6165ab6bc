package com.assaabloy.mobilekeys.api.ble;

/**
 * Which Bluetooth roles are used: central (scanning, connecting) and peripheral (advertising).
 */
public enum BluetoothMode {
    CENTRAL(true, false),
    PERIPHERAL(false, true),
    DUAL(true, true);

    public final boolean central;
    public final boolean peripheral;

    BluetoothMode(boolean central, boolean peripheral) {
        this.central = central;
        this.peripheral = peripheral;
    }
}
