/*
 * Wraps the secure element for two kinds of access: openSession runs a new SeosConnection to
 * establish an authenticated card session from the given parameters, while openReaderSession opens
 * a raw pass-through channel whose lifetime the returned object controls.
 */
package core;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import app.log.SecureElementWrapper;

/** Card sessions over the device's secure element. */
public class SecureElementServiceProvider {

    private final SecureElementWrapper secureElement;

    public SecureElementServiceProvider(SecureElementWrapper secureElement) {
        this.secureElement = secureElement;
    }

    public Session openSession(SessionParameters parameters) throws SessionException {
        return new SeosConnection(secureElement).establishSession(parameters);
    }

    /**
     * A reader's session: its APDUs go to the secure element as they are, and the SDK's other
     * commands wait, until it is closed.
     */
    public ReaderSession openReaderSession() {
        // The element's reader session is opened before the wrapper exists, so the returned object
        // starts in the open state.
        secureElement.openReaderSession();
        return new ReaderSession() {
            // volatile so that process and isSessionOpen on other threads see a close at once.
            private volatile boolean open = true;

            @Override
            public ApduResult process(ApduCommand apdu) {
                if (!open) {
                    throw new IllegalStateException("Reader session closed");
                }
                return secureElement.sendInReaderSession(apdu);
            }

            // synchronized together with the open check, this makes closing idempotent: a second
            // or concurrent close does not call closeReaderSession again.
            @Override
            public synchronized void close() {
                if (open) {
                    open = false;
                    secureElement.closeReaderSession();
                }
            }

            @Override
            public boolean isSessionOpen() {
                return open;
            }
        };
    }
}
