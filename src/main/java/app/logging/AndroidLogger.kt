/*
 * Adapts the card layer's Logger to android.util.Log: verbose and debug go to Log.v and Log.d, and
 * isLoggable first maps each LogLevel to an Android priority.
 */
package app.logging

import android.util.Log
import seos.Logger

/** The card layer's logger, writing to the Android log. */
class AndroidLogger : Logger {
    override fun logVerbose(logtag: String, details: String) {
        Log.v(logtag, details)
    }

    override fun logDebug(logtag: String, details: String) {
        Log.d(logtag, details)
    }

    override fun isLoggable(logtag: String, logLevel: Logger.LogLevel): Boolean = Log.isLoggable(logtag, priority(logLevel))

    private fun priority(logLevel: Logger.LogLevel) = when (logLevel) {
        Logger.LogLevel.VERBOSE -> Log.VERBOSE
        Logger.LogLevel.DEBUG -> Log.DEBUG
        Logger.LogLevel.INFO -> Log.INFO
        Logger.LogLevel.WARN -> Log.WARN
        // EXCEPTION has no Android level of its own and maps to ERROR.
        Logger.LogLevel.EXCEPTION -> Log.ERROR
    }
}
