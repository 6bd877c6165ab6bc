package app.log;

import com.assaabloy.mobilekeys.api.MobileKeysException;

import java.util.Map;

public interface EventManager {

    /**
     * Reports the endpoint: its Seos id and device id once it is set up, otherwise only the
     * default device info.
     */
    void sendEndpointEvent(String seosId, String deviceId, Map<String, String> deviceInfo)
            throws MobileKeysException;

    void sendEvent(SdkEvent event);
}
