/*
 * Checks and requests runtime permissions, choosing the set by Android version. From Android 12 it
 * uses the three Bluetooth permissions, from Android 10 coarse and fine location, and before that
 * fine location alone. `hasPermissions` and `requestPermissions` branch on the same version
 * thresholds, so the set requested is the set later checked. Request results arrive in the
 * activity's permission callback, tagged with one of two request codes.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import logging.Logger

class PermissionHelper(private val context: Context) {

    private val bluetoothPermissions = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.BLUETOOTH_ADVERTISE
    )

    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    private val fineLocationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    fun hasPermissions(): Boolean {
        // Android 12 (S) and later check only the three Bluetooth permissions. Q through R need
        // both location permissions, and older versions need fine location only, as the keys
        // screen's prompt checks.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissions.all { it.isGranted() }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locationPermissions.all { it.isGranted() }
        } else {
            fineLocationPermissions.all { it.isGranted() }
        }
    }


    /**
     * Both location branches share one request code, so a result handler cannot tell them apart by
     * code alone; the Bluetooth request uses its own code.
     */
    fun requestPermissions(activity: Activity) {
        Logger.debug("requestPermissions")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(activity, bluetoothPermissions,
                PERMISSION_REQUEST_CODE
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(activity, locationPermissions,
                LOCATION_PERMISSION_REQUEST_CODE
            )
        } else {
            ActivityCompat.requestPermissions(activity, fineLocationPermissions,
                LOCATION_PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * Extension on a permission name; it is true only when the check for this context returns
     * `PERMISSION_GRANTED`.
     */
    private fun String.isGranted() = ContextCompat.checkSelfPermission(context, this) == PackageManager.PERMISSION_GRANTED

    companion object {
        private const val PERMISSION_REQUEST_CODE = 8714
        private const val LOCATION_PERMISSION_REQUEST_CODE = 8713
    }
}
