/*
 * For each APDU, processCommandApdu parses the bytes, opens a session through openSession if none
 * is held, runs the command and returns the bytes through answer, which also posts the INFO event.
 * The session, the opened flag and lastClosed are shared with onDeactivated. It drops the session,
 * clears the flag and stamps the close time that openSession uses for its back-off.
 */
package app.log;

import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosException;

import logging.Logger;
import logging.LoggerFactory;
import sdkcore.EventReceiverBase;

/**
 * Card emulation: answers an NFC reader's APDUs from the secure element through a reader session.
 * A session opens with the reader's successful SELECT and closes when the reader deactivates; each
 * answer's status is reported as INFO. Readers are answered only while the SDK's card emulation is
 * enabled and the NFC parameters allow it.
 */
public abstract class NfcServiceBase extends HostApduService {

    private static final Logger LOGGER = LoggerFactory.getLogger(NfcServiceBase.class);
    /**
     * Instruction byte of SELECT: only a SELECT answered with a valid status marks the connection
     * opened.
     */
    private static final int INS_SELECT = 0xA4;

    private ReaderSession session;
    private boolean opened;
    /**
     * Elapsed-realtime time of the last close of an opened connection; -1 means none yet, so no
     * back-off applies.
     */
    private long lastClosed = -1;

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        ApduCommand command;
        try {
            command = ApduCommand.parse(commandApdu);
        } catch (SeosException e) {
            // An unparseable command is answered with WRONG_LENGTH and never reaches a session.
            return answer(new ApduResult(StatusWord.WRONG_LENGTH));
        }
        // While no session is held, every command retries openSession, so a refused reader keeps
        // getting CONDITIONS_NOT_SATISFIED until the conditions change.
        if (session == null) {
            session = openSession();
            if (session == null) {
                return answer(new ApduResult(StatusWord.CONDITIONS_NOT_SATISFIED));
            }
        }
        ApduResult result;
        try {
            result = session.process(command);
        } catch (SeosException e) {
            // A secure element failure still yields an answer with the UNKNOWN status, which
            // answer reports like any other.
            result = new ApduResult(StatusWord.UNKNOWN);
        }
        // OPENED is posted once per connection: the flag blocks repeats until onDeactivated clears
        // it.
        if (!opened && command.ins() == INS_SELECT && result.isValidStatus()) {
            opened = true;
            post(ReaderConnectionEventType.OPENED, 0, ReaderConnectionInfoType.INFO_NO_INFO);
        }
        return answer(result);
    }

    @Override
    public void onDeactivated(int reason) {
        if (session != null) {
            session.close();
            session = null;
        }
        // CLOSED is posted only for a connection that saw OPENED, and its status carries the
        // deactivation reason.
        if (opened) {
            opened = false;
            lastClosed = SystemClock.elapsedRealtime();
            post(ReaderConnectionEventType.CLOSED, reason, ReaderConnectionInfoType.INFO_NO_INFO);
        }
    }

    private ReaderSession openSession() {
        MobileKeysApi api = MobileKeysApi.getInstance();
        if (!api.isInitialized()) {
            LOGGER.info("NFC reader ignored: the SDK is not initialized");
            return null;
        }
        ReaderConnectionControllerImpl controller =
                (ReaderConnectionControllerImpl) api.getReaderConnectionController();
        NfcParameters parameters = controller.getNfcParameters();
        // Example: with a transactionBackOff of 2000 and 500 elapsed since the last close, the
        // reader is refused; at 2500 elapsed it is allowed.
        boolean backingOff = lastClosed >= 0
                && SystemClock.elapsedRealtime() - lastClosed < parameters.transactionBackOff();
        // The reader gets no session if card emulation is disabled, the back-off is running, the
        // attempt predicate says no, or the screen is off and screen-off use is not allowed.
        if (!controller.isHceEnabled() || backingOff || !parameters.attemptNfcPredicate().attemptNfc()
                || (!parameters.attemptNfcWithScreenOff() && !isScreenOn())) {
            return null;
        }
        try {
            return api.getMobileKeys().openReaderSession();
        } catch (MobileKeysException e) {
            LOGGER.warn("No reader session on the secure element: " + e.getMessage());
            return null;
        }
    }

    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // With no PowerManager the screen counts as on, so the screen-off rule does not block.
        return powerManager == null || powerManager.isInteractive();
    }

    private byte[] answer(ApduResult result) {
        post(ReaderConnectionEventType.INFO, 0, ReaderConnectionInfoType.fromStatusWord(result.status()));
        return result.toBytes();
    }

    private static void post(ReaderConnectionEventType type, int status, ReaderConnectionInfoType info) {
        EventReceiverBase.post(new HceConnectionEvent(EventOwner.HCE, type, status, info));
    }
}
