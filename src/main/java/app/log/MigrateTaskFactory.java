package app.log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records the SDK storage version; when an installed app moves from an older SDK version, the
 * move is reported as an event.
 */
public class MigrateTaskFactory {

    private static final String KEY_STORAGE_VERSION = "storage_version";

    private final SharedPreferences preferences;
    private final EventManager eventManager;

    public MigrateTaskFactory(Context context, EventManager eventManager) {
        this.preferences = context.getSharedPreferences(DeviceHelper.PREFERENCES, Context.MODE_PRIVATE);
        this.eventManager = eventManager;
    }

    public Runnable getMigrateTask() {
        return () -> {
            String stored = preferences.getString(KEY_STORAGE_VERSION, null);
            if (SdkUtils.SDK_VERSION.equals(stored)) {
                return;
            }
            preferences.edit().putString(KEY_STORAGE_VERSION, SdkUtils.SDK_VERSION).apply();
            if (stored != null) {
                eventManager.sendEvent(new SdkEvent(SdkEvent.SDK_MIGRATED)
                        .put("from", stored).put("to", SdkUtils.SDK_VERSION));
            }
        };
    }
}
