/*
 * Scan results are posted to a main-looper handler, which also runs pruning and every
 * BleReaderSession. The reader map, the session slot and the session end times are read and
 * written under this object's monitor, because public methods may be called from other threads.
 * Each advertisement creates or refreshes a Reader, posts a visibility event and hands the sorted
 * list to every started opening trigger. At most one session runs at a time, and when it ends,
 * sessionEnded frees the slot and stamps the reader's end time for isResting.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import logging.Logger;
import logging.LoggerFactory;
import sdkcore.EventReceiverBase;

/**
 * Scans for readers, keeps the list of readers in range, runs the opening triggers and opens
 * readers. A reader advertises the reader service with service data: its opening types (bits of
 * {@link OpeningType#flag()}), then its proximity and seamless range thresholds (signed dBm).
 */
public class BleScanner {

    /**
     * Readers are found by service data under this UUID, and the same UUID names the GATT service
     * whose data characteristic carries the frames.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("6d6b0001-7365-6f73-2d72-6561646572aa");
    public static final UUID DATA_CHARACTERISTIC_UUID =
            UUID.fromString("6d6b0002-7365-6f73-2d72-6561646572aa");
    /**
     * The standard client characteristic configuration descriptor, which sessions write to turn on
     * notifications.
     */
    public static final UUID CLIENT_CONFIGURATION_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** A reader not seen for this long has left the scan. */
    static final long READER_LOST_MILLIS = 4000;

    private static final Logger LOGGER = LoggerFactory.getLogger(BleScanner.class);

    private final Context context;
    private final ScanConfiguration configuration;
    private final MobileKeysFactory mobileKeysFactory;
    /**
     * The main-looper handler shared with every session, so advertisement handling, pruning and
     * session steps run in one order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps Bluetooth addresses to readers in range, with one entry per address created on the
     * first advertisement.
     */
    private final Map<String, Reader> readers = new HashMap<>();
    /**
     * Maps reader addresses to the elapsed-realtime end of their last session, for isResting.
     * Entries are overwritten and never removed.
     */
    private final Map<String, Long> sessionEnds = new HashMap<>();
    /**
     * A single Runnable instance, so that removeCallbacks in stop cancels the pending prune.
     */
    private final Runnable pruneReaders = this::pruneReaders;
    /**
     * The running session, or null when none runs. While it is set, open refuses a second session.
     */
    private BleReaderSession session;
    private BluetoothLeScanner scanner;
    private boolean scanning;

    /**
     * Turns each session callback into a posted ReaderConnectionEvent. OPENED carries no status or
     * result, FAILED carries a status only, and CLOSED carries both, taken from the OpeningResult.
     */
    private final ReaderConnectionListener connectionListener = new ReaderConnectionListener() {
        @Override
        public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
            EventReceiverBase.post(new ReaderConnectionEvent(
                    ReaderConnectionEvent.Type.OPENED, reader, openingType, null, null));
        }

        @Override
        public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus status) {
            EventReceiverBase.post(new ReaderConnectionEvent(
                    ReaderConnectionEvent.Type.FAILED, reader, openingType, status, null));
        }

        @Override
        public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
            EventReceiverBase.post(new ReaderConnectionEvent(
                    ReaderConnectionEvent.Type.CLOSED, reader, openingResult.getOpeningType(),
                    openingResult.getOpeningStatus(), openingResult));
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Handling is posted to the handler so it runs in order with pruning and session
            // steps.
            handler.post(() -> onAdvertisement(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the single-result path.
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            LOGGER.warn("Bluetooth scan failed: " + errorCode);
            // A failed scan clears scanning, so pruning stops rescheduling itself and start can
            // run again.
            handler.post(() -> scanning = false);
        }
    };

    public BleScanner(Context context, ScanConfiguration configuration, MobileKeysFactory mobileKeysFactory) {
        this.context = context;
        this.configuration = configuration;
        this.mobileKeysFactory = mobileKeysFactory;
        // Each trigger is created once here and is later only started and stopped with the scan.
        for (OpeningTrigger trigger : configuration.getOpeningTriggers()) {
            trigger.create(this, context);
        }
    }

    /**
     * The listener told of every reader session; its events reach the ReaderConnectionCallbacks.
     */
    public ReaderConnectionListener getReaderConnectionListener() {
        return connectionListener;
    }

    /**
     * @return the readers in the scan, closest (strongest signal) first
     */
    public synchronized List<Reader> listReaders() {
        // The list is a copy, so callers can iterate it outside the monitor. It is sorted by
        // descending RSSI, for example -48 dBm before -72 dBm.
        List<Reader> list = new ArrayList<>(readers.values());
        Collections.sort(list, (a, b) -> Integer.compare(b.getRssi(), a.getRssi()));
        return list;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    /**
     * Starts the scan and the opening triggers; without an enabled Bluetooth adapter nothing starts.
     */
    public synchronized void start() {
        if (scanning) {
            return;
        }
        BluetoothAdapter adapter = adapter();
        // With no adapter, Bluetooth off or no LE scanner, the scan does not start and scanning
        // stays false.
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            LOGGER.info("Bluetooth is off, not scanning");
            return;
        }
        // Empty data and mask only require that service data under SERVICE_UUID be present,
        // whatever its bytes are. onAdvertisement checks its length.
        List<ScanFilter> filters = Collections.singletonList(
                new ScanFilter.Builder().setServiceData(new ParcelUuid(SERVICE_UUID), new byte[0], new byte[0]).build());
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(filters, settings, scanCallback);
        // Set before the triggers start, because onAdvertisement drops results while the flag is
        // false.
        scanning = true;
        for (OpeningTrigger trigger : configuration.getOpeningTriggers()) {
            trigger.start();
        }
        // The first prune runs after READER_LOST_MILLIS (4000 ms), and pruneReaders then
        // reschedules itself every 2000 ms while scanning.
        handler.postDelayed(pruneReaders, READER_LOST_MILLIS);
    }

    /**
     * Stops the scan and the triggers; a session in progress runs to its end.
     */
    public synchronized void stop() {
        if (!scanning) {
            return;
        }
        // Cleared first, so advertisements that were already posted are dropped.
        scanning = false;
        handler.removeCallbacks(pruneReaders);
        // An IllegalStateException from stopScan is only logged, so the triggers and the reader
        // list are still cleaned up.
        try {
            scanner.stopScan(scanCallback);
        } catch (IllegalStateException e) {
            LOGGER.info("Bluetooth went off before the scan stopped");
        }
        for (OpeningTrigger trigger : configuration.getOpeningTriggers()) {
            trigger.stop();
        }
        // Every known reader is reported as DISAPPEARED, which leaves the list empty. A running
        // session is not touched.
        for (Reader reader : listReaders()) {
            readers.remove(reader.getAddress());
            postVisibility(ReaderVisibilityEvent.Type.DISAPPEARED, reader);
        }
    }

    /**
     * Connects to the reader and runs the opening; the outcome reaches the connection listener.
     */
    public synchronized void open(Reader reader, OpeningType openingType) {
        // A second opening while one runs is refused at once through the listener, and the running
        // session is not affected.
        if (session != null) {
            connectionListener.onReaderConnectionFailed(reader, openingType,
                    OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
            return;
        }
        session = new BleReaderSession(this, context, handler, reader, openingType,
                configuration.getReaderConnectionParams(), mobileKeysFactory);
        session.open();
    }

    /**
     * Opening without Bluetooth: a reader found in the Bluetooth scan has no other route, so the
     * attempt is reported as a failed Bluetooth opening.
     */
    public void openNetwork(Context context, OpeningTrigger trigger, Reader reader) {
        connectionListener.onReaderConnectionFailed(reader, null, OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
    }

    public synchronized boolean isOpening() {
        return session != null;
    }

    /**
     * Whether the reader finished a session less than the idle timeout ago.
     */
    public synchronized boolean isResting(Reader reader) {
        Long end = sessionEnds.get(reader.getAddress());
        // A reader with no recorded session end never rests. For example, with an idle timeout of
        // 5000, a reader whose session ended 3000 ms ago rests and one that ended 6000 ms ago does
        // not.
        return end != null
                && SystemClock.elapsedRealtime() - end < configuration.getReaderConnectionParams().getIdleTimeout();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    synchronized void sessionEnded(BleReaderSession ended) {
        // Only the current session clears the slot, so a session that is no longer current cannot
        // free a slot held by another.
        if (session == ended) {
            session = null;
            sessionEnds.put(ended.getReader().getAddress(), SystemClock.elapsedRealtime());
        }
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private void onAdvertisement(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getServiceData(new ParcelUuid(SERVICE_UUID));
        // At least three bytes are needed: the opening types and the two thresholds.
        if (data == null || data.length < 3) {
            return;
        }
        Reader reader;
        boolean appeared;
        synchronized (this) {
            // Results posted before stop are dropped once scanning is false.
            if (!scanning) {
                return;
            }
            String address = result.getDevice().getAddress();
            reader = readers.get(address);
            appeared = reader == null;
            if (appeared) {
                String name = record.getDeviceName() != null ? record.getDeviceName() : address;
                // Only the first advertisement builds the Reader, and the address stands in when
                // no name is advertised. The opening types are read unsigned (0xFF gives 255) and
                // the thresholds as signed bytes (0xC4 gives -60 dBm). Later advertisements only
                // update the RSSI and the last-seen time.
                reader = new Reader(result.getDevice(), name, data[0] & 0xFF, data[1], data[2], configuration);
                readers.put(address, reader);
            }
            reader.seen(result.getRssi(), SystemClock.elapsedRealtime());
        }
        // Events and triggers run outside the monitor.
        postVisibility(appeared ? ReaderVisibilityEvent.Type.APPEARED : ReaderVisibilityEvent.Type.UPDATED, reader);
        List<Reader> current = listReaders();
        for (OpeningTrigger trigger : configuration.getOpeningTriggers()) {
            if (trigger.isStarted()) {
                trigger.onReadersUpdated(current);
            }
        }
    }

    private void pruneReaders() {
        long now = SystemClock.elapsedRealtime();
        for (Reader reader : listReaders()) {
            // Because pruning repeats every 2000 ms, a reader leaves between 4000 and 6000 ms
            // after it was last seen. For example, a reader seen 4500 ms before a prune goes, and
            // one seen 3000 ms before stays.
            if (now - reader.getLastSeen() >= READER_LOST_MILLIS) {
                synchronized (this) {
                    readers.remove(reader.getAddress());
                }
                postVisibility(ReaderVisibilityEvent.Type.DISAPPEARED, reader);
            }
        }
        // Rescheduling stops once scanning is false, whether the scan was stopped or failed.
        if (isScanning()) {
            handler.postDelayed(pruneReaders, READER_LOST_MILLIS / 2);
        }
    }

    private void postVisibility(ReaderVisibilityEvent.Type type, Reader reader) {
        EventReceiverBase.post(new ReaderVisibilityEvent(type, reader));
    }
}
