package app.hce

import android.app.Notification
import android.content.Context
import android.nfc.cardemulation.CardEmulation
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import logging.Logger

/**
 * Lets the SDK's card emulation answer NFC readers while the app asks for it. The notification of
 * the shared start call is not needed: Android binds the card emulation service itself when a
 * reader is in the field.
 */
class CardEmulationHandler(
    private val context: Context,
    private val readerConnectionController: ReaderConnectionController,
    private val cardEmulation: CardEmulation?
) {

    fun startForegroundScanning(notification: Notification) {
        if (cardEmulation == null) {
            Logger.info("No card emulation on this device")
            return
        }
        readerConnectionController.enableHce()
    }

    fun stopForegroundScanning() {
        readerConnectionController.disableHce()
    }
}
