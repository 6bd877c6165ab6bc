package internal;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

/**
 * Decides whether a trigger may open a reader over Bluetooth now: one opening at a time, and not a
 * reader that has just finished a session (its idle timeout). With Bluetooth off the opening is
 * handed to the other route instead.
 */
public final class OpeningGate {

    /**
     * Opens a reader by a route other than Bluetooth.
     */
    public interface OtherRoute {
        void open(Context context, OpeningTrigger trigger, Reader reader);
    }

    private OpeningGate() {
    }

    /**
     * @param onDenied run when the opening is refused; may be null
     * @return true when the trigger may open the reader over Bluetooth
     */
    public static boolean allowOpening(Context context, OpeningTrigger trigger, OpeningType type,
                                       Reader reader, OtherRoute otherRoute, Runnable onDenied) {
        BleScanner scanner = trigger.getBleScanner();
        if (!scanner.isBluetoothEnabled()) {
            otherRoute.open(context, trigger, reader);
            return false;
        }
        boolean allowed = !scanner.isOpening() && !scanner.isResting(reader);
        if (!allowed && onDenied != null) {
            onDenied.run();
        }
        return allowed;
    }
}
