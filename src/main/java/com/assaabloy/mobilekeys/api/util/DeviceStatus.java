package com.assaabloy.mobilekeys.api.util;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

/**
 * Helper class that can be used to check what kind of capabilities the device
 * has and it's status.
 */
public class DeviceStatus {

    private final boolean deviceSupportsBle;
    private final boolean deviceSupportsHce;

    /**
     * Check whether Bluetooth is permitted or not (including BLE).
     *
     * @param context  Context of this app.
     *
     * @return  true if device has BLE permission
     */
    public boolean bluetoothPermitted(Context context){
        return bluetoothPermitted(context, BluetoothMode.DUAL);
    }

    /**
     * Check whether Bluetooth is ready to be used or not.
     *
     * @param context  Context of this app.
     *
     * @return  true if device has BLE, BLE has been enabled and is permitted.
     */
    public boolean bluetoothReadyToGo(Context context) {
        return bluetoothReadyToGo(context, BluetoothMode.DUAL);
    }

    /**
     * Check whether Bluetooth is permitted or not for the given type of BLE access.
     *
     * @param context  Context of this app.
     * @param bleType Which type of BLE access.
     *
     * @return  true or false
     */
    public boolean bluetoothPermitted(Context context, BluetoothMode bleType){
        return BleSupportHelper.hasBlePermission(context, bleType);
    }

    /**
     * Check whether Bluetooth is ready to be used or not.
     *
     * @param context  Context of this app.
     * @param bleType  Which type of BLE access.
     *
     * @return  true or false
     */
    public boolean bluetoothReadyToGo(Context context, BluetoothMode bleType) {
        return supportsBle() && bluetoothEnabled(context) && bluetoothPermitted(context, bleType);
    }

    /**
     * Creates a new DeviceStatus instance.
     *
     * @param context  Context of this app.
     */
    public DeviceStatus(Context context) {
        deviceSupportsBle = BleSupportHelper.supportsBle(context);
        deviceSupportsHce = NfcSupportHelper.supportsNfc(context);
    }

    /**
     * Returns whether or not BLE is enabled on the device.
     *
     * @param context  Context of this app.
     * @return Boolean value indicating if the BLE is enabled.
     */
    public boolean bluetoothEnabled(Context context) {
        return BleSupportHelper.isBleEnabled(context);
    }

    /**
     * Returns whether or not NFC is enabled on the device.
     *
     * @param context  Context of this app.
     * @return Boolean value indicating if the NFC is enabled.
     */
    public boolean nfcEnabled(Context context) {
        return NfcSupportHelper.isNfcEnabled(context);
    }

    /**
     * Returns whether or not NFC is permitted.
     *
     * @param context  Context of this app.
     * @return Boolean value.
     */
    public boolean nfcPermitted(Context context){
        return NfcSupportHelper.hasNfcPermission(context);
    }

    /**
     * Returns whether or not NFC is supported, enabled and permitted on the device.
     *
     * @param context  Context of this app.
     * @return Boolean value.
     */
    public boolean nfcReadyToGo(Context context) {
        return supportsNfc() && nfcEnabled(context) && nfcPermitted(context);
    }

    /**
     * Returns whether or not BLE is supported by the device.
     *
     * @return Boolean value indicating if the BLE is supported.
     */
    public boolean supportsBle() {
        return deviceSupportsBle;
    }

    /**
     * Returns whether or not NFC is supported by the device.
     *
     * @return Boolean value indicating if the NFC is supported.
     */
    public boolean supportsNfc() {
        return deviceSupportsHce;
    }

}
