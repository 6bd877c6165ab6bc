package app.log;

import android.net.NetworkInfo;

import com.assaabloy.mobilekeys.api.network.NetworkParameters;

/**
 * The network parameters the SDK is configured with, and the network that was active when the
 * reader connection controller was built.
 */
public class NetworkConfig {

    private final NetworkParameters parameters;
    private final NetworkInfo networkInfo;

    public NetworkConfig(NetworkParameters parameters, NetworkInfo networkInfo) {
        this.parameters = parameters;
        this.networkInfo = networkInfo;
    }

    public boolean isNetworkReaderEnabled() {
        return parameters.networkReaderEnabled();
    }

    public int timeout() {
        return parameters.timeout();
    }

    @SuppressWarnings("deprecation")
    @Override
    public String toString() {
        return "network readers " + (isNetworkReaderEnabled() ? "on" : "off") + ", network "
                + (networkInfo == null ? "none" : networkInfo.getTypeName());
    }
}
