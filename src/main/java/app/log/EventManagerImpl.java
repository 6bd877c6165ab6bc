/*
 * Every event first passes the SDK state check, gets the default device info unless it is an
 * endpoint event, and goes through the handlers in list order. Only after that is it considered
 * for the server. Posts run on one daemon thread, so accepted events reach the TSM "events"
 * resource in order. A failed delivery is logged and dropped, not retried.
 */
package app.log;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter;
import com.assaabloy.mobilekeys.api.tsm.TsmClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.EnvironmentConfig;
import logging.Logger;
import logging.LoggerFactory;

/**
 * Runs every event through the handlers, then, when events are enabled and the network is up,
 * sends the events the server takes to the environment's event sink in the background.
 */
public class EventManagerImpl implements EventManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventManagerImpl.class);

    /**
     * Only these four event names are posted; all other events stay local after the handlers.
     */
    private final ValidEventFilter serverEvents = new ValidEventFilter(new HashSet<>(Arrays.asList(
            SdkEvent.ENDPOINT, SdkEvent.ENDPOINT_SETUP, SdkEvent.ENDPOINT_UNREGISTERED,
            SdkEvent.SDK_MIGRATED)));
    /**
     * A single daemon sender keeps posts in order and off the caller's thread.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "mobile-keys-events");
        thread.setDaemon(true);
        return thread;
    });

    private final DeviceHelper deviceHelper;
    private final NetworkStateChecker networkStateChecker;
    private final ApiConfiguration apiConfiguration;
    private final EnvironmentConfig environmentConfig;
    private final List<EventHandler> handlers;
    private final SdkHelper sdkHelper;

    public EventManagerImpl(Context context, DeviceHelper deviceHelper,
                            NetworkStateChecker networkStateChecker, String applicationId,
                            ApiConfiguration apiConfiguration, EnvironmentConfig environmentConfig,
                            List<EventHandler> handlers, SdkHelper sdkHelper) {
        this.deviceHelper = deviceHelper;
        this.networkStateChecker = networkStateChecker;
        this.apiConfiguration = apiConfiguration;
        this.environmentConfig = environmentConfig;
        this.handlers = handlers;
        this.sdkHelper = sdkHelper;
    }

    @Override
    public void sendEndpointEvent(String seosId, String deviceId, Map<String, String> deviceInfo)
            throws MobileKeysException {
        // At least one of the Seos id and the device info is needed; the device id may be null in
        // either case.
        if (seosId == null && deviceInfo == null) {
            throw new MobileKeysException(MobileKeysApiErrorCode.INVALID_ARGUMENT,
                    "An endpoint event needs the endpoint id or the device info");
        }
        // The caller's device info is kept, because sendEvent adds the default info only to events
        // not named ENDPOINT.
        sendEvent(new SdkEvent(SdkEvent.ENDPOINT).put("seosId", seosId).put("deviceId", deviceId)
                .put("deviceInfo", deviceInfo));
    }

    @Override
    public void sendEvent(SdkEvent event) {
        // If this check throws, no handler sees the event and nothing is sent.
        sdkHelper.verifyState();
        if (!SdkEvent.ENDPOINT.equals(event.name())) {
            event.put("deviceInfo", deviceHelper.getDefaultDeviceInfo());
        }
        for (EventHandler handler : handlers) {
            handler.handleEvent(event);
        }
        // Any one of three conditions keeps the event local: events are disabled in the API
        // configuration, the name is outside serverEvents, or there is no network at the time of
        // the call.
        if (!apiConfiguration.eventParameters().eventsEnabled()
                || !serverEvents.getEvents().contains(event.name())
                || !networkStateChecker.isNetworkAvailable()) {
            return;
        }
        sender.execute(() -> {
            try {
                // The body holds the name and the fields as the handlers left them; the post runs
                // on the sender thread.
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("name", event.name());
                body.put("fields", event.fields());
                new TsmClient(environmentConfig.environment()).post("events", body);
            } catch (MobileKeysException e) {
                // Only MobileKeysException is caught here, and the event is not queued again.
                LOGGER.info("Event {} not delivered: {}", event.name(), e.getMessage());
            }
        });
    }
}
