package doorbird

import android.app.Activity
import install.InstallHelper

/** Opens DoorBird outside the navigation graph: the DoorBird app, or the request for it when it is gone. */
object DoorbirdNavigation {
    fun open(activity: Activity) {
        if (InstallHelper.isInstalled(activity)) InstallHelper.launch(activity) else InstallHelper.openStorePage(activity)
    }
}
