package app.log;

public interface SdkHelper {

    /**
     * @throws com.assaabloy.mobilekeys.api.internal.util.ApiException when the SDK cannot run now
     */
    void verifyState();
}
