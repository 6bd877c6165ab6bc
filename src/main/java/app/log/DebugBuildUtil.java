/*
 * Answers two build questions: whether the host app is debuggable, from its ApplicationInfo
 * FLAG_DEBUGGABLE bit, and whether the SDK is a debug build, which is fixed false here.
 */
package app.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class DebugBuildUtil {

    /** This SDK is a release build. */
    private static final boolean DEBUG_SDK = false;

    private DebugBuildUtil() {
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugSdk() {
        return DEBUG_SDK;
    }
}
