package app.log;

import android.app.Activity;

/**
 * Describes an activity for the SDK's log lines.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static String getFormattedLogMessage(Activity activity) {
        return activity.getClass().getSimpleName() + " started without an intent (task " + activity.getTaskId() + ")";
    }
}
