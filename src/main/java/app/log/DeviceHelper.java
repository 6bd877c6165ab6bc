/*
 * Keeps the device id and a last-sync time per endpoint in the SDK's private SharedPreferences
 * file, which MigrateTaskFactory shares. During setup the id comes from deviceIdForSetup, which
 * creates it on demand; afterwards it comes from getDeviceId. getDeviceId answers only after
 * attachMobileKeys has been called and the attached object reports the endpoint as set up.
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import internal.EndpointSyncInfo;

/**
 * The device as the server knows it: an id created when the endpoint is set up and dropped when
 * it is unregistered, and the default device description.
 */
public class DeviceHelper {

    /**
     * MigrateTaskFactory opens the same file for its storage version, so the key names of the two
     * classes must not collide.
     */
    static final String PREFERENCES = "mobilekeys_sdk";
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * The Seos id is appended to this prefix, so each endpoint keeps its own sync time.
     */
    private static final String KEY_LAST_SYNC = "last_sync_";

    private final SharedPreferences preferences;
    private MobileKeysImpl mobileKeys;

    public DeviceHelper(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void attachMobileKeys(MobileKeysImpl mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    /** The id of this device for the set-up endpoint. */
    public String getDeviceId() throws MobileKeysException {
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        // A stored id is not enough on its own: before attachMobileKeys, or while the endpoint is
        // not set up, the call throws ENDPOINT_NOT_SETUP.
        if (deviceId == null || mobileKeys == null || !mobileKeys.isEndpointSetupComplete()) {
            throw new MobileKeysException(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP,
                    "The device has no id before endpoint setup");
        }
        return deviceId;
    }

    /** The id sent with endpoint setup, created on first use. */
    synchronized String deviceIdForSetup() {
        // This is synchronized with forgetDeviceId, so two setups cannot each create a different
        // id. apply() updates the in-memory preferences at once, so the next call reads the same
        // id.
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    synchronized void forgetDeviceId() {
        preferences.edit().remove(KEY_DEVICE_ID).apply();
    }

    void recordServerSync(String seosId) {
        preferences.edit().putLong(KEY_LAST_SYNC + seosId, System.currentTimeMillis()).apply();
    }

    EndpointSyncInfo syncInfo(String seosId) {
        long millis = preferences.getLong(KEY_LAST_SYNC + seosId, 0);
        // Zero is the default for a missing key and means the endpoint never synced, which gives a
        // null date.
        return new EndpointSyncInfo(seosId, millis == 0 ? null : new Date(millis));
    }

    public Map<String, String> getDefaultDeviceInfo() {
        // A LinkedHashMap keeps the fields in the order they were put.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        info.put("sdkVersion", SdkUtils.SDK_VERSION);
        return info;
    }
}
