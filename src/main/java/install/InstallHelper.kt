package install

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** The DoorBird integration: the DoorBird app is another program, reached by intents. */
object InstallHelper {
    const val PACKAGE = "com.doorbird.doorbird"

    /** The DoorBird app is installed and can be started. */
    fun isInstalled(activity: Activity) = activity.packageManager.getLaunchIntentForPackage(PACKAGE) != null

    /** Starts the DoorBird app. */
    fun launch(activity: Activity) {
        activity.packageManager.getLaunchIntentForPackage(PACKAGE)?.let(activity::startActivity)
    }

    /** Asks for the DoorBird app: its page in the store app, else in the browser. */
    fun openStorePage(activity: Activity) {
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PACKAGE"))
        activity.startActivity(
            if (store.resolveActivity(activity.packageManager) != null) store
            else Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$PACKAGE"))
        )
    }
}
