package com.assaabloy.mobilekeys.api.ble;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.log.StringDecoder;
import internal.KeySeed;
import internal.KeyTable;
import internal.KeyOffset;
import internal.KeyStream;
import logging.LoggerFactory;
import logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BleSupportHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleSupportHelper.class);

    private BleSupportHelper() {
    }

    /**
     * This method is intended to be called by the host application to make sure that the current environment has access to Ble
     *
     * @param context An Android 'Context'
     * @return true if this device and the library has access to BLE
     */
    public static boolean hasBlePermission(final Context context) {
        return hasBlePermission(context, BluetoothMode.DUAL);
    }

    /**
     * This method is intended to be called by the host application to make sure that the current environment is BLE capable and enabled
     *
     * @param context An Android 'Context'
     * @return true if this device is BLE capable and that it is enabled
     */
    public static boolean isBleEnabled(final Context context) {
        return isBleEnabled(context, false);
    }

    /**
     * This method is intended to be called by the host application to make sure that the current environment has access to Ble
     *
     * @param context An Android 'Context'
     * @param bluetoothMode {@link BluetoothMode }
     * @return true if this device and the library has access to BLE
     */
    public static boolean hasBlePermission(final Context context, final BluetoothMode bluetoothMode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean result = hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
            if (bluetoothMode.central) {
                result = result & hasPermission(context, Manifest.permission.BLUETOOTH_SCAN);
            }
            if (bluetoothMode.peripheral) {
                result = result & hasPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE);
            }
            return result;

        }
        boolean result = (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
                & hasPermission(context, Manifest.permission.BLUETOOTH)
                & hasPermission(context, Manifest.permission.BLUETOOTH_ADMIN);

        // Higher level requirements
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = result & hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return result;
	}

	/**
     * This method is intended to be called by the host application to make sure that the current environment is BLE capable and enabled
     *
     * @param context An Android 'Context'
     * @param checkPeripheralFeatures check if BLE peripheral mode is also available
     * @return true if this device is BLE capable and that it is enabled
     */
    public static boolean isBleEnabled(final Context context, final boolean checkPeripheralFeatures) {
        BluetoothAdapter adapter;
        boolean bleEnabled;
        try {
            final boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT) &&
                        (!checkPeripheralFeatures || hasPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE)) :
                hasPermission(context, Manifest.permission.BLUETOOTH);

            if (!result) {
                return false;
            }

            adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            bleEnabled = adapter != null && adapter.isEnabled();
            if (!checkPeripheralFeatures || !bleEnabled) {
                return bleEnabled;
            }

        } catch (SecurityException se) {
            return false;
        }
        try {
            return adapter.getBluetoothLeAdvertiser() != null;
        } catch (SecurityException se) {
            // Advertiser not accessible: report the adapter state only
            return bleEnabled;
        }
    }

	public static int getBleAdapterState(final Context context) {
        final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = manager.getAdapter();

        if (adapter == null) {
            return -1;
        } else {
            return adapter.getState();
        }
    }

    public static boolean hardwareSupportsBle(Context context) {
        try {
            // Method on the context resolved reflectively from encoded names
            Method method = Class.forName(StringDecoder.decodePair("",
                    (char) (KeyTable.value() ^ 0x9c699740),
                    (char) (KeySeed.value() ^ 0x7563b)))
                    .getMethod(StringDecoder.decodePair("",
                    (char) (KeyStream.value() ^ 0x7f185e9a),
                    (char) (KeyOffset.value() ^ 0xe746d24c)), (Class<?>[]) null);
            Object pm;
            try {
                pm = method.invoke(context, (Object[]) null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return ((PackageManager) pm).hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    static public final boolean hasPermission(final Context context, final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }


    public static boolean supportsBle(Context context) {
        return hardwareSupportsBle(context);
    }

    public static boolean supportsGyro(Context context) throws Throwable {
        // Method on the context resolved reflectively from encoded names
        Method method = Class.forName(StringDecoder.decodeTriple("",
                (char) (KeyOffset.value() ^ 0xe746d219),
                (char) (KeyTable.value() ^ 0x9c699798),
                (char) (KeyStream.value() ^ 0x7f185ee5)))
                .getMethod(StringDecoder.decodePair("",
                (char) (KeyStream.value() ^ 0x7f185ed1),
                (char) (KeySeed.value() ^ 0x75639)), (Class<?>[]) null);
        Object pm;
        try {
            pm = method.invoke(context, (Object[]) null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return ((PackageManager) pm).hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
