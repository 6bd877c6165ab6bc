/*
 * Creates a SoftwareSecureElement for the given context and registers a listener on it. The
 * listener turns each connect and disconnect into a secureElement SdkEvent sent through the given
 * EventManager. Each call builds a new connection with its own listener.
 */
package app.log;

import android.content.Context;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.mobilekeys.api.secureelement.SoftwareSecureElement;

/**
 * The secure element of this device: the software vault kept in the app's files. Its connection
 * changes are reported as events.
 */
public class SecureElementConnectionFactory {

    private final Context context;

    public SecureElementConnectionFactory(Context context) {
        this.context = context;
    }

    public SecureElementConnection createConnection(EventManager eventManager) {
        SecureElementConnection connection = new SoftwareSecureElement(context);
        // Both callbacks send the same event name, and the connected field tells them apart. The
        // name field is left out when getName returns null.
        connection.registerListener(new SecureElementListener() {
            @Override
            public void onSecureElementConnected(SecureElementConnection secureElement) {
                eventManager.sendEvent(new SdkEvent(SdkEvent.SECURE_ELEMENT)
                        .put("name", secureElement.getName()).put("connected", true));
            }

            @Override
            public void onSecureElementDisconnected(SecureElementConnection secureElement) {
                eventManager.sendEvent(new SdkEvent(SdkEvent.SECURE_ELEMENT)
                        .put("name", secureElement.getName()).put("connected", false));
            }
        });
        return connection;
    }
}
