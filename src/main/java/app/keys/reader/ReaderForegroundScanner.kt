package app.keys.reader

import android.app.Notification
import app.permission.PermissionHelper
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import logging.Logger

/**
 * Runs the SDK's Bluetooth reader scan in the foreground while the app asks for it; without the
 * Bluetooth permissions nothing is started.
 */
class ReaderForegroundScanner(
    private val readerConnectionController: ReaderConnectionController,
    private val permissionHelper: PermissionHelper
) {

    fun startForegroundScanning(notification: () -> Notification) {
        if (!permissionHelper.hasPermissions()) {
            Logger.warn("Bluetooth permissions missing, reader scan not started")
            return
        }
        readerConnectionController.startForegroundScanning(notification())
    }

    fun stopForegroundScanning() {
        readerConnectionController.stopScanning()
    }
}
