package com.assaabloy.mobilekeys.api;

/**
 * Whether the device can hold and use mobile keys: a supported Android version and a way to
 * reach readers (Bluetooth LE or NFC card emulation).
 */
public final class DeviceEligibility {

    private final boolean supportedVersion;
    private final boolean bluetoothLe;
    private final boolean nfcCardEmulation;

    public DeviceEligibility(boolean supportedVersion, boolean bluetoothLe, boolean nfcCardEmulation) {
        this.supportedVersion = supportedVersion;
        this.bluetoothLe = bluetoothLe;
        this.nfcCardEmulation = nfcCardEmulation;
    }

    public boolean isEligible() {
        return supportedVersion && (bluetoothLe || nfcCardEmulation);
    }

    public boolean isSupportedVersion() {
        return supportedVersion;
    }

    public boolean supportsBluetoothLe() {
        return bluetoothLe;
    }

    public boolean supportsNfcCardEmulation() {
        return nfcCardEmulation;
    }

    @Override
    public String toString() {
        return "DeviceEligibility{supportedVersion=" + supportedVersion + ", bluetoothLe="
                + bluetoothLe + ", nfcCardEmulation=" + nfcCardEmulation + '}';
    }
}
