package app.log;

/** One step in the handling of every SDK event, in the order the EventManager was given. */
public interface EventHandler {

    void handleEvent(SdkEvent event);
}
