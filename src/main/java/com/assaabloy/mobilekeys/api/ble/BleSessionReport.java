/*
 * Records how one BLE session with a reader went, from callbacks made during the session, and
 * summarises it in getReport. The constructor binds the opening request. onConnect, onDisconnect,
 * onEotReceived, onTimeout and onClose(OpeningStatus) each overwrite part of the outcome, and all
 * but onEotReceived pass a description to logEvent, which stamps it with elapsed and delta times.
 * The opening status starts as BLUETOOTH_COMMUNICATION_FAILED, so a session that never gets an
 * EOT, a timeout or a status-bearing close reports that status.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import internal.ReaderDisconnectCode;
import internal.ReaderTimeoutCode;
import app.log.StringDecoder;
import internal.KeySeed;
import internal.KeyTable;
import internal.KeyOffset;
import logging.LoggerFactory;
import logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BleSessionReport {

    private static final Logger LOGGER = LoggerFactory.getLogger(BleSessionReport.class);
    private static final String MESSAGE_INLINE_SEPARATOR = " # ";
    private static final String RECEIVED_PREFIX = "phone <- reader";
    private static final String SENT_PREFIX = "phone -> reader";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Set once by the constructor, which dereferences it, so a null request fails at construction.
     */
    private final OpeningTriggerAction openingRequest;
    /**
     * Holds the value from the latest onConnect; getReport and onDisconnect present it as attempts
     * remaining.
     */
    private int connectionAttempts;
    private SessionState disconnectState;
    private OpeningStatus openingStatus = OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED;
    private ReaderDisconnectCode readerDisconnectCode;
    /**
     * Stays NONE until onTimeout maps a known reader code, then keeps the last mapped type.
     */
    private TIMEOUT_TYPE readerTimeoutType = TIMEOUT_TYPE.NONE;
    /**
     * A startTime of 0 means no event has been timed yet; logEvent sets both marks on its first
     * call.
     */
    private long startTime = 0;
    private long lastEventTime = 0;

    public enum TIMEOUT_TYPE {
        /**
         * No timeout occurred.
         */
        NONE,
        /**
         * The reader reported an APDU timeout.
         */
        READER_APDU,
        /**
         * The reader reported a fragment timeout.
         */
        READER_FRAGMENT,
        /**
         * The reader reported a BLE timeout.
         */
        READER_BLE
    }

    public void onClose() {
        logMessage("======== End BLe session with device " +
                ((openingRequest != null) ? openingRequest.getReaderAddress() : "") + " ========");
    }

    /**
     * Overwrites any status set by onEotReceived or onTimeout, so the last call wins.
     */
    public void onClose(final OpeningStatus openingStatus) {
        this.openingStatus = openingStatus;
        logEvent("Closing with opening status: " + openingStatus);
    }

    public BleSessionReport(final OpeningTriggerAction request) {
        this.openingRequest = request;
        logMessage("======== Start BLe session with device " +
                request.getReaderAddress() + " ========");
    }

    private void logMessage(String message) {
        // Session messages are not emitted.
    }

    public void fragmentReceived(final byte[] fragment) {
        String fragmentHex = HexUtils.toHex(fragment);
        logEvent(String.format("",
                RECEIVED_PREFIX, fragment.length, fragmentHex));
    }

    public SessionState getDisconnectState() {
        return disconnectState;
    }

    public OpeningTriggerAction getOpeningRequest() {
        return openingRequest;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public ReaderDisconnectCode getReaderDisconnectCode() {
        return readerDisconnectCode;
    }

    public TIMEOUT_TYPE getReaderTimeoutType() {
        return readerTimeoutType;
    }

    /**
     * Example: after onConnect(2) and onTimeout(APDU_TIMEOUT) with no EOT or disconnect, the lines
     * are "Session # <request>", "Connection attempts remaining: 2", "Opening status: TIMED_OUT"
     * and "PeripheralDevice Timeout type: READER_APDU".
     */
    public String getReport() {
        StringBuilder builder = new StringBuilder(toString());
        builder.append(LINE_SEPARATOR);
        builder.append("Connection attempts remaining: ").append(connectionAttempts);
        if (openingStatus != null) {
            builder.append(LINE_SEPARATOR);
            builder.append("Opening status: ").append(openingStatus);
        }
        if (disconnectState != null) {
            builder.append(LINE_SEPARATOR);
            builder.append("Disconnect state: ").append(disconnectState);
        }
        if (readerDisconnectCode != null) {
            builder.append(LINE_SEPARATOR);
            builder.append("PeripheralDevice code: ").append(readerDisconnectCode);
        }
        // Lines for null fields are skipped, but the timeout line is always written because
        // readerTimeoutType defaults to NONE.
        builder.append(LINE_SEPARATOR);
        builder.append("PeripheralDevice Timeout type: ");
        builder.append(readerTimeoutType);
        return builder.toString();
    }

    /**
     * Gets the current time by invoking a static no-argument method looked up by class and method
     * name at run time, and treats its result as a millisecond count.
     */
    public void logEvent(final String event) {
        try {
            // Static no-argument method resolved reflectively from encoded names
            Method method = Class.forName(StringDecoder.decodeTriple("",
                    (char) (KeySeed.value() ^ 0x75637),
                    (char) (KeyTable.value() ^ 0x9c699759),
                    (char) (KeyOffset.value() ^ 0xe746d24a)))
                    .getMethod(StringDecoder.decodeTriple("",
                    (char) (KeyOffset.value() ^ 0xe746d2e3),
                    (char) (KeySeed.value() ^ 0x756f2),
                    (char) (KeyOffset.value() ^ 0xe746d248)), (Class<?>[]) null);
            Object result;
            try {
                result = method.invoke(null, (Object[]) null);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the invoked method's own exception propagates.
                throw e.getCause();
            }
            // A result that is null or not a Long throws here, and the outer catch rethrows it
            // unchanged.
            long currentTime = (Long) result;
            // On the first event both marks take the current time, so duration and delta start at
            // 0; events at 1000, 1250 and 1600 give durations 0, 250, 600 and deltas 0, 250, 350.
            if (startTime == 0) {
                startTime = currentTime;
                lastEventTime = currentTime;
            }
            logMessage("Event: " + event +
                    ", duration: " + (currentTime - startTime) + "ms" +
                    ", delta: " + (currentTime - lastEventTime) + "");
            // Updated after the message is built so the next delta measures the gap from this
            // event.
            lastEventTime = currentTime;
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, without wrapping it or declaring it.
            throw sneakyThrow(thrown);
        }
    }

    public void onConnect(final int connectionAttempts) {
        this.connectionAttempts = connectionAttempts;
        logEvent("Connect to device: " +
                openingRequest.getReaderAddress() + ", attempt: " + connectionAttempts);
    }

    public void onDisconnect(final SessionState disconnectState) {
        this.disconnectState = disconnectState;
        // The reader close code is non-null here only if onEotReceived ran before this call.
        logEvent("Disconnecting from device, with " + this.connectionAttempts +
                " connections attempts remaining, reader close code: " + readerDisconnectCode);
    }

    public void onEotReceived(final ReaderDisconnectCode readerDisconnectCode) {
        // Takes the status from the reader's code and stores the code for getReport, without
        // logging an event.
        this.openingStatus = readerDisconnectCode.toOpeningStatus();
        this.readerDisconnectCode = readerDisconnectCode;
    }

    public void onTimeout(final ReaderTimeoutCode readerTimeoutCode) {
        // APDU and fragment codes get their own types and both BLE codes map to READER_BLE; any
        // other code leaves the previous timeout type unchanged.
        switch (readerTimeoutCode) {
            case APDU_TIMEOUT:
                readerTimeoutType = TIMEOUT_TYPE.READER_APDU;
                break;
            case FRAGMENT_TIMEOUT:
                readerTimeoutType = TIMEOUT_TYPE.READER_FRAGMENT;
                break;
            case BLE_TIMEOUT_ALT:
            case BLE_TIMEOUT:
                readerTimeoutType = TIMEOUT_TYPE.READER_BLE;
                break;
            default:
                break;
        }
        // Every timeout code sets TIMED_OUT, including those the switch ignores.
        this.openingStatus = OpeningStatus.TIMED_OUT;
        logEvent("Timeout: " + readerTimeoutCode.name());
    }

    public void sendingFragment(final byte[] fragment) {
        String fragmentHex = HexUtils.toHex(fragment);
        logEvent(String.format("",
                SENT_PREFIX, (fragment != null) ? fragment.length : 0, fragmentHex));
    }

    @Override
    public String toString() {
        return "Session" + MESSAGE_INLINE_SEPARATOR + openingRequest;
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
     * return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
