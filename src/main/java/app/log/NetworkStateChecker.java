/*
 * Reports whether a network is usable now: there must be an active network from SdkUtils, and it
 * must be connected.
 */
package app.log;

import android.content.Context;
import android.net.NetworkInfo;

public class NetworkStateChecker {

    private final Context context;

    public NetworkStateChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = SdkUtils.getNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
