package com.assaabloy.mobilekeys.api.ble;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import internal.PersistentServiceHelper;
import internal.ScanServiceBase;
import internal.ServiceDispatcher;
import logging.LoggerFactory;
import logging.Logger;

/**
 * This class represents a service that allows for background scanning for Bluetooth
 * Low Energy devices that can be opened through the Mobile Keys API. The service
 * performs scanning independently of the application life-cycle.
 *
 * To start the Bluetooth Low Energy service, use {@link #startForegroundScanning(Context, Notification)}
 * or {@link #startScanning(Context)}.
 *
 * To stop the Bluetooth Low Energy service, use the {@link #stopScanning(Context)} API.
 */
public final class BleScanService extends ScanServiceBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleScanService.class);
    private static boolean isStopScanningTriggered = false;

    private final PersistentServiceHelper<BleScanService> persistentServiceHelper = new PersistentServiceHelper<>();

    /**
     * Starts the scanning service as a regular (background) service.
     *
     * @param context the context used to start the service
     */
    public static void startScanning(final Context context) {
        isStopScanningTriggered = false;
        ServiceStartUtil.startBackground(context);
    }

    /**
     * Starts the scanning service as a foreground service, showing the given notification.
     *
     * @param context      the context used to start the service
     * @param notification the notification shown while the service runs
     */
    public static void startForegroundScanning(final Context context,
                                               final Notification notification) {
        isStopScanningTriggered = false;
        ServiceStartUtil.startForeground(context, notification);
    }

    /**
     * Stops the background scanning from operating.
     *
     * @param context The application context for stopping the service.
     */
    public static void stopScanning(final Context context) {
        isStopScanningTriggered = true;
        ScanServiceBase.stopService(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (!isStopScanningTriggered) {
            // Schedule a restart of the scanning service unless scanning was stopped explicitly.
            persistentServiceHelper.scheduleRestart(this, createRestartIntent());
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        if (!isStopScanningTriggered) {
            // Schedule a restart of the scanning service when the app is removed from the recent apps.
            persistentServiceHelper.scheduleRestartOnTaskRemoved(this, createRestartIntent());
        }
        super.onTaskRemoved(rootIntent);
    }

    private static class ServiceStartUtil {

        static void startBackground(final Context context) {
            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
            Intent intent = new Intent(context, BleScanService.class)
                    .putExtra(EXTRA_START_SCANNING, true);
            ServiceDispatcher.INSTANCE.getDispatcher().dispatch(DISPATCH_KEY, intent);
            context.startService(intent);
        }

        static void startForeground(final Context context, Notification notification) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (notification != null) {
                    //get a notification builder that can be created from the existing notification.
                    Notification.Builder notificationBuilder = Notification.Builder.recoverBuilder(
                            context, notification);
                    //set the foreground service behavior
                    notificationBuilder.setForegroundServiceBehavior(
                            Notification.FOREGROUND_SERVICE_IMMEDIATE);
                    notification = notificationBuilder.build();
                }
            }

            AndroidComponentUtil.toggleComponent(context, BleScanService.class, true);
            Intent intent = new Intent(context, BleScanService.class)
                    .putExtra(ScanServiceBase.EXTRA_NOTIFICATION, notification)
                    .putExtra(EXTRA_START_SCANNING, true);
            ServiceDispatcher.INSTANCE.getDispatcher().dispatch(DISPATCH_KEY, intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }

        }
    }

}
