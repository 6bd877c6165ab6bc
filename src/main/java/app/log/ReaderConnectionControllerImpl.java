/*
 * At construction it builds the Bluetooth scanner and the network reader controller from the SDK
 * factory, attaches the scanner to the scan service and sets the NFC tag activity's network reader
 * switch. startForegroundScanning and stopScanning mirror each other. They set or clear the
 * scanning flag, register or unregister the Bluetooth receiver, start or stop the scanner and
 * start or stop the service. The Bluetooth listener reads the scanning flag, so Bluetooth coming
 * back on restarts the scan only while scanning is requested. The card emulation flag is only
 * stored here; NfcServiceBase reads it before opening a reader session.
 */
package app.log;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.network.NetworkReaderController;
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity;

import internal.ScanServiceBase;
import internal.ServiceDispatcher;
import logging.Logger;
import logging.LoggerFactory;

/**
 * The SDK's reader connection controller: the Bluetooth scanner (run by the scan service and
 * restarted when Bluetooth comes back on), the card emulation switch and the network readers.
 */
public class ReaderConnectionControllerImpl implements ReaderConnectionController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReaderConnectionControllerImpl.class);

    private final Context context;
    private final NfcParameters nfcParameters;
    private final BleScanner bleScanner;
    private final NetworkReaderController networkReaderController;
    private final BluetoothStateChangeReceiver bluetoothStateReceiver;
    /**
     * Volatile so that a change made on one thread is seen by reads on another.
     */
    private volatile boolean scanning;
    private volatile boolean hceEnabled;

    public ReaderConnectionControllerImpl(Context context, ScanConfiguration scanConfiguration,
                                          NfcParameters nfcParameters, NetworkConfig networkConfig) {
        MobileKeysFactory mobileKeysFactory = MobileKeysApi.getInstance();
        // The application context is kept, so the controller does not hold on to the component
        // that built it.
        this.context = context.getApplicationContext();
        this.nfcParameters = nfcParameters;
        this.bleScanner = new BleScanner(this.context, scanConfiguration, mobileKeysFactory);
        this.networkReaderController = new NetworkReaderController(networkConfig, mobileKeysFactory);
        this.bluetoothStateReceiver = new BluetoothStateChangeReceiver(
                new BluetoothStateChangeReceiver.BluetoothStateChangedListener() {
                    @Override
                    public void onBluetoothEnabled() {
                        // Bluetooth coming back on restarts the scan only if scanning was
                        // requested; turning off stops it regardless.
                        if (scanning) {
                            bleScanner.start();
                        }
                    }

                    @Override
                    public void onBluetoothDisabled() {
                        bleScanner.stop();
                    }

                    // The scanner is already stopped while Bluetooth is turning off, not only once
                    // it is off.
                    @Override
                    public void onBluetoothDisabling() {
                        bleScanner.stop();
                    }
                }, this.context);
        ScanServiceBase.attachScanner(bleScanner);
        NfcTagNetworkReaderActivity.Companion.setEnabled(networkConfig.isNetworkReaderEnabled());
        LOGGER.info("Reader connection controller: " + networkConfig);
    }

    /**
     * Starts the scan service in the foreground (its notification shown at once) and the scan.
     * The service is started here rather than through BleScanService's starters, which first
     * toggle the component through a lookup by a hidden name and fail when that lookup does.
     */
    @Override
    public void startForegroundScanning(Notification notification) {
        // The flag is set before the receiver registers, so a Bluetooth-on callback arriving right
        // away already sees scanning requested.
        scanning = true;
        bluetoothStateReceiver.register();
        bleScanner.start();
        Notification shown = notification;
        // From API level S the notification is rebuilt with FOREGROUND_SERVICE_IMMEDIATE so it is
        // shown at once rather than deferred; a null notification is passed on unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && notification != null) {
            shown = Notification.Builder.recoverBuilder(context, notification)
                    .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
                    .build();
        }
        Intent intent = new Intent(context, BleScanService.class)
                .putExtra(ScanServiceBase.EXTRA_NOTIFICATION, shown)
                .putExtra(ScanServiceBase.EXTRA_START_SCANNING, true);
        ServiceDispatcher.INSTANCE.getDispatcher().dispatch("", intent);
        // From API level O, startForegroundService is used, and the started service must then
        // promote itself to the foreground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void stopScanning() {
        // Clearing the flag first keeps a late Bluetooth-on callback from restarting the scanner.
        scanning = false;
        bluetoothStateReceiver.unRegister();
        bleScanner.stop();
        BleScanService.stopScanning(context);
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void enableHce() {
        hceEnabled = true;
    }

    @Override
    public void disableHce() {
        hceEnabled = false;
    }

    @Override
    public boolean isHceEnabled() {
        return hceEnabled;
    }

    /**
     * NfcServiceBase reads these parameters for its back-off, attempt predicate and screen-off
     * rule.
     */
    public NfcParameters getNfcParameters() {
        return nfcParameters;
    }

    public BleScanner getBleScanner() {
        return bleScanner;
    }

    public NetworkReaderController getNetworkReaderController() {
        return networkReaderController;
    }
}
