package sdkcore;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the SDK's events of one class and hands each one to the registered listener on the main
 * thread, like a broadcast receiver registered in the process.
 *
 * @param <L> the listener type
 */
public class EventReceiverBase<L> {

    /**
     * Hands one event to the listener.
     */
    public interface Forwarder<L> {
        void forward(L listener, Object event);
    }

    private static final List<EventReceiverBase<?>> RECEIVERS = new CopyOnWriteArrayList<>();

    private final Handler handler;
    private final Class<?> eventClass;
    private final Forwarder<L> forwarder;
    private volatile L listener;

    public EventReceiverBase(Context context, Class<?> eventClass, Forwarder<L> forwarder) {
        this.handler = new Handler(context.getMainLooper());
        this.eventClass = eventClass;
        this.forwarder = forwarder;
    }

    /**
     * Sends an event to every registered receiver of its class; each gets it on the main thread.
     */
    public static void post(Object event) {
        for (EventReceiverBase<?> receiver : RECEIVERS) {
            if (receiver.eventClass.isInstance(event)) {
                receiver.handler.post(() -> receiver.onEvent(event));
            }
        }
    }

    public void registerReceiver(L listener) {
        this.listener = listener;
        if (!RECEIVERS.contains(this)) {
            RECEIVERS.add(this);
        }
    }

    public void onEvent(Object event) {
        L current = listener;
        if (current != null) {
            forwarder.forward(current, event);
        }
    }

    public void unregisterReceiver() {
        RECEIVERS.remove(this);
        listener = null;
    }
}
