/*
 * Reads the host app's version name once, at construction, and adds it with the given application
 * id to each SDK event passed to handleEvent.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;

import app.log.EventHandler;
import app.log.SdkEvent;

/** Stamps the application that runs the SDK onto every event. */
public class ApplicationEventHandler implements EventHandler {

    private final String applicationId;
    private final String applicationVersion;

    public ApplicationEventHandler(Context context, String applicationId) {
        this.applicationId = applicationId;
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        this.applicationVersion = version;
    }

    @Override
    public void handleEvent(SdkEvent event) {
        event.put("applicationId", applicationId).put("applicationVersion", applicationVersion);
    }
}
