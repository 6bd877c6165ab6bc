/*
 * BleScanner.open creates one session per opening and calls open. The GATT callbacks then post
 * their work to the scanner's handler, so the session's fields are read and written on that one
 * thread. The state field walks CONNECTING, DISCOVERING_SERVICES, EXCHANGING and
 * END_OF_TRANSACTION, and each callback checks it before acting. One timer at a time guards every
 * wait, and each arm replaces the previous timer. Every exit goes through finish, which releases
 * the secure element session and the GATT link, frees the scanner's slot and reports the outcome
 * once.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosException;

import java.util.ArrayDeque;
import java.util.Deque;

import internal.FrameCodec;
import internal.ReaderDisconnectCode;
import internal.ReaderTimeoutCode;
import logging.Logger;
import logging.LoggerFactory;

/**
 * One opening: connects to the reader, subscribes to its data characteristic, answers the reader's
 * APDUs from the secure element (fragments both ways) and ends with the reader's end code, a
 * timeout or a lost link. All steps run on the scanner's handler.
 */
final class BleReaderSession extends BluetoothGattCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleReaderSession.class);

    private final BleScanner scanner;
    private final Context context;
    private final Handler handler;
    private final Reader reader;
    private final OpeningType openingType;
    private final ReaderConnectionParams params;
    private final MobileKeysFactory mobileKeysFactory;
    private final BleSessionReport report;
    /**
     * Joins incoming fragments into one APDU. add returns null until the last fragment arrives.
     */
    private final FrameCodec.Reassembler reassembler = new FrameCodec.Reassembler();
    /**
     * Holds the fragments of the current response that are still to be written, one write per
     * acknowledged characteristic write.
     */
    private final Deque<byte[]> outgoing = new ArrayDeque<>();
    private SessionState state = SessionState.CONNECTING;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic data;
    private ReaderSession readerSession;
    /**
     * The one pending timer action, kept so that disarm can remove it.
     */
    private Runnable timeout;
    /**
     * Set once the secure element session has opened and the listener was told. It decides whether
     * finish reports a closed or a failed connection.
     */
    private boolean opened;
    /**
     * Set by the first finish, so later callbacks, frames and timers do nothing.
     */
    private boolean finished;

    BleReaderSession(BleScanner scanner, Context context, Handler handler, Reader reader,
                     OpeningType openingType, ReaderConnectionParams params,
                     MobileKeysFactory mobileKeysFactory) {
        this.scanner = scanner;
        this.context = context;
        this.handler = handler;
        this.reader = reader;
        this.openingType = openingType;
        this.params = params;
        this.mobileKeysFactory = mobileKeysFactory;
        this.report = new BleSessionReport(new OpeningTriggerAction(reader, openingType));
    }

    Reader getReader() {
        return reader;
    }

    /**
     * The connection timeout covers connecting, service discovery and the descriptor write, until
     * onDescriptorWrite replaces it with the APDU timeout.
     */
    void open() {
        record(() -> report.onConnect(1));
        arm(params.getConnectionTimeout(), () -> timedOut(ReaderTimeoutCode.BLE_TIMEOUT));
        gatt = reader.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Only the first connected report advances the session, while a disconnect at any stage
        // ends it. The status argument is not used.
        handler.post(() -> {
            if (newState == BluetoothProfile.STATE_CONNECTED && state == SessionState.CONNECTING) {
                state = SessionState.DISCOVERING_SERVICES;
                this.gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                finish();
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        handler.post(() -> {
            // A missing service, data characteristic or configuration descriptor, or a refused
            // local notification setting, ends the session before any secure element work.
            BluetoothGattService service = this.gatt.getService(BleScanner.SERVICE_UUID);
            data = service == null ? null : service.getCharacteristic(BleScanner.DATA_CHARACTERISTIC_UUID);
            BluetoothGattDescriptor configuration = data == null ? null
                    : data.getDescriptor(BleScanner.CLIENT_CONFIGURATION_UUID);
            if (configuration == null || !this.gatt.setCharacteristicNotification(data, true)) {
                LOGGER.warn("Reader " + reader.getName() + " has no data characteristic");
                finish();
                return;
            }
            // Writing the enable value to the descriptor asks the reader to notify, and the write
            // completes in onDescriptorWrite. API 33 added the overload that takes the value,
            // while older levels set the value on the descriptor first.
            byte[] enable = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.gatt.writeDescriptor(configuration, enable);
            } else {
                configuration.setValue(enable);
                this.gatt.writeDescriptor(configuration);
            }
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        handler.post(() -> {
            // Only the descriptor write that follows discovery starts the exchange, and its status
            // is not checked.
            if (state != SessionState.DISCOVERING_SERVICES) {
                return;
            }
            // The state moves to EXCHANGING before the session opens, so a failure here is
            // reported by finish as having reached EXCHANGING.
            state = SessionState.EXCHANGING;
            try {
                readerSession = mobileKeysFactory.getMobileKeys().openReaderSession();
            } catch (MobileKeysException | IllegalStateException e) {
                LOGGER.warn("No reader session on the secure element: " + e.getMessage());
                finish();
                return;
            }
            opened = true;
            scanner.getReaderConnectionListener().onReaderConnectionOpened(reader, openingType);
            // The reader must now send its first APDU within the APDU timeout, which replaces the
            // connection timeout.
            arm(params.getApduTimeout(), () -> timedOut(ReaderTimeoutCode.APDU_TIMEOUT));
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                        byte[] value) {
        // The bytes are copied before posting, so the handler works on the bytes as they were
        // received.
        byte[] frame = value.clone();
        handler.post(() -> onFrame(frame));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // On API 33 and later, frames are taken only from the value overload, so this one takes
        // none there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            byte[] frame = characteristic.getValue().clone();
            handler.post(() -> onFrame(frame));
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      int status) {
        handler.post(() -> {
            if (finished) {
                return;
            }
            // Writes go one at a time: the next fragment is written only after the previous write
            // is acknowledged. A failed write ends the session, and after the last fragment the
            // APDU timeout waits for the reader's next command.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                finish();
            } else if (!outgoing.isEmpty()) {
                writeNext();
            } else {
                arm(params.getApduTimeout(), () -> timedOut(ReaderTimeoutCode.APDU_TIMEOUT));
            }
        });
    }

    private void onFrame(byte[] frame) {
        // Frames are dropped after finish, before the exchange starts, after end of transaction,
        // and when empty.
        if (finished || state != SessionState.EXCHANGING || frame.length == 0) {
            return;
        }
        record(() -> report.fragmentReceived(frame));
        switch (FrameCodec.type(frame)) {
            case FrameCodec.END_OF_TRANSACTION:
                // The reader's end code is stored, and the state change makes onFrame drop any
                // later frames.
                report.onEotReceived(ReaderDisconnectCode.fromCode(FrameCodec.code(frame)));
                state = SessionState.END_OF_TRANSACTION;
                // the reader closes the link; close it here if it does not
                arm(params.getDisconnectionTimeout(), this::finish);
                break;
            case FrameCodec.TIMEOUT:
                // The reader reports its own timeout here. Its code is recorded and the session
                // ends without the phone-side TIMED_OUT of timedOut.
                record(() -> report.onTimeout(ReaderTimeoutCode.fromCode(FrameCodec.code(frame))));
                finish();
                break;
            default:
                // An incomplete APDU arms the fragment timeout for the next fragment. A complete
                // one disarms the timer while the secure element answers.
                byte[] apdu = reassembler.add(frame);
                if (apdu == null) {
                    arm(params.getApduFragmentTimeout(), () -> timedOut(ReaderTimeoutCode.FRAGMENT_TIMEOUT));
                } else {
                    disarm();
                    respond(apdu);
                }
                break;
        }
    }

    /**
     * Sends the secure element's answer, or WRONG_DATA when parsing or processing throws, so the
     * reader still gets a reply. The answer is split into fragments of at most BLE_FRAME_SIZE
     * bytes; writeNext sends the first and onCharacteristicWrite the rest.
     */
    private void respond(byte[] apdu) {
        ApduResult result;
        try {
            result = readerSession.process(ApduCommand.parse(apdu));
        } catch (SeosException e) {
            result = new ApduResult(StatusWord.WRONG_DATA);
        }
        outgoing.addAll(FrameCodec.fragment(result.toBytes(), FrameCodec.BLE_FRAME_SIZE));
        writeNext();
    }

    @SuppressWarnings("deprecation")
    private void writeNext() {
        byte[] frame = outgoing.poll();
        record(() -> report.sendingFragment(frame));
        // Each fragment write gets its own fragment timeout, which waits for the write
        // acknowledgement.
        arm(params.getApduFragmentTimeout(), () -> timedOut(ReaderTimeoutCode.FRAGMENT_TIMEOUT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeCharacteristic(data, frame, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        } else {
            data.setValue(frame);
            gatt.writeCharacteristic(data);
        }
    }

    /**
     * A timeout on the phone's side ends the session as timed out.
     */
    private void timedOut(ReaderTimeoutCode code) {
        LOGGER.info("Reader session timed out: " + code);
        // The phone-side timeout is stored in the report as TIMED_OUT before finish closes the
        // session.
        record(() -> report.onClose(OpeningStatus.TIMED_OUT));
        finish();
    }

    private void finish() {
        if (finished) {
            return;
        }
        // The flag is set first, so anything that leads back here, such as a disconnect callback,
        // returns at once.
        finished = true;
        disarm();
        // The state is copied to a local because the lambda needs an effectively final value.
        SessionState reached = state;
        record(() -> report.onDisconnect(reached));
        report.onClose();
        if (readerSession != null) {
            readerSession.close();
        }
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        // The scanner slot is freed before the outcome is reported, so an opening asked for in
        // response is not refused as busy.
        scanner.sessionEnded(this);
        ReaderConnectionListener listener = scanner.getReaderConnectionListener();
        // A session that reached the secure element is reported as closed with a result, and an
        // earlier stop is reported as failed.
        if (opened) {
            listener.onReaderConnectionClosed(reader, new OpeningResult(openingType, report.getOpeningStatus()));
        } else {
            listener.onReaderConnectionFailed(reader, openingType, report.getOpeningStatus());
        }
    }

    /**
     * Each arm cancels the pending timer first, so at most one timeout is pending. For example,
     * arming the APDU timeout after the descriptor write drops the connection timeout.
     */
    private void arm(int millis, Runnable action) {
        disarm();
        timeout = action;
        handler.postDelayed(action, millis);
    }

    private void disarm() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    /**
     * Records a step in the session report. The report keeps the step's state first; its clock is
     * looked up by a hidden name, and when that lookup fails only the log line is lost.
     */
    private static void record(Runnable step) {
        // Any Throwable from the step is dropped, so a reporting step does not interrupt the
        // session flow.
        try {
            step.run();
        } catch (Throwable clockLookupFailed) {
            // the report's state is already kept
        }
    }
}
