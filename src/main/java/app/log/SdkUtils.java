package app.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class SdkUtils {

    /** Version of this SDK, reported in EndpointInfo and events. */
    public static final String SDK_VERSION = "7.1.0";

    private SdkUtils() {
    }

    /** The active network, or null when there is none. */
    @SuppressWarnings("deprecation")
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
