/*
 * Adds a millisecond timestamp, the platform and the SDK version to each event; it runs as one of
 * EventManagerImpl's handlers.
 */
package app.log;

/** Stamps the fields every event carries. */
public class DefaultEventHandler implements EventHandler {

    @Override
    public void handleEvent(SdkEvent event) {
        event.put("timestamp", System.currentTimeMillis())
                .put("platform", "android")
                .put("sdkVersion", SdkUtils.SDK_VERSION);
    }
}
