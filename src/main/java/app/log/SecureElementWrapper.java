package app.log;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.ApduConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosException;

import java.util.List;

/**
 * The SDK's one way to the secure element: checks the SDK state and opens the connection before
 * each command. Callers that need several commands in a row hold the wrapper's lock. An open reader's
 * session has the secure element to itself: the other commands wait until it is closed.
 */
public class SecureElementWrapper implements ApduConnection {

    private final SecureElementConnection connection;
    private final SdkHelper sdkHelper;
    private int readerSessions;

    public SecureElementWrapper(SecureElementConnection connection, SdkHelper sdkHelper) {
        this.connection = connection;
        this.sdkHelper = sdkHelper;
    }

    @Override
    public synchronized ApduResult send(ApduCommand command) {
        while (readerSessions > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new SeosException("Interrupted while a reader's session has the secure element", e);
            }
        }
        return sendInReaderSession(command);
    }

    /** Starts a reader's session once the commands in a row running now are done. */
    public synchronized void openReaderSession() {
        readerSessions++;
    }

    /** Ends a reader's session: the waiting commands go on. */
    public synchronized void closeReaderSession() {
        readerSessions--;
        notifyAll();
    }

    /** A command of an open reader's session. */
    public synchronized ApduResult sendInReaderSession(ApduCommand command) {
        sdkHelper.verifyState();
        if (!connection.isConnectionOpen()) {
            connection.open();
        }
        ApduResult result = connection.send(command);
        if (result == null) {
            throw new SeosException("No answer from " + connection.getName());
        }
        return result;
    }

    @Override
    public boolean requiresSelectAid() {
        return connection.requiresSelectAid();
    }

    /** Runs a server script (it selects the applet itself): every command must succeed. */
    public synchronized void runScript(List<ApduCommand> script) throws MobileKeysException {
        try {
            for (ApduCommand command : script) {
                check(send(command), command.toHexString());
            }
        } catch (SeosException e) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
                    "Secure element not answering", e);
        }
    }

    private static void check(ApduResult result, String command) throws MobileKeysException {
        if (!result.isValidStatus()) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
                    "Secure element refused " + command + ": " + result.status(),
                    result.status().value(), null);
        }
    }

    /** Empties the secure element; an uninstall it does not support falls back to removing the vault. */
    public synchronized boolean empty(SecureElementListener listener) {
        sdkHelper.verifyState();
        switch (connection.uninstall(new AsynchronousUninstallParameters(listener))) {
            case OK:
            case ASYNCHRONOUS:
                return true;
            case NOT_SUPPORTED:
                return connection.removeVault();
            default:
                return false;
        }
    }
}
