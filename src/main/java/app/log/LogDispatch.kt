/*
 * Each level method passes its priority, the logger's state and the SLF4J message to one function,
 * which formats the message and logs it through Timber. isEnabled is true only when at least one
 * Timber tree is planted.
 */
package app.log

import android.util.Log
import org.slf4j.helpers.MessageFormatter
import timber.log.Timber

/** Formats SLF4J calls ("{}" placeholders, a trailing Throwable) and logs them through Timber. */
object LogDispatch {
    fun isEnabled(): Boolean = Timber.treeCount > 0

    fun trace(state: NamedLogState, msg: String?, vararg args: Any?) = log(Log.VERBOSE, state, msg, args)
    fun debug(state: NamedLogState, msg: String?, vararg args: Any?) = log(Log.DEBUG, state, msg, args)
    fun info(state: NamedLogState, msg: String?, vararg args: Any?) = log(Log.INFO, state, msg, args)
    fun warn(state: NamedLogState, msg: String?, vararg args: Any?) = log(Log.WARN, state, msg, args)
    fun error(state: NamedLogState, msg: String?, vararg args: Any?) = log(Log.ERROR, state, msg, args)

    private fun log(priority: Int, state: NamedLogState, msg: String?, args: Array<out Any?>) {
        val formatted = MessageFormatter.arrayFormat(msg, args)
        // The tag is the part of the name after the last dot, so app.log.DeviceHelper logs as
        // DeviceHelper. A trailing Throwable that fills no placeholder becomes Timber's throwable.
        Timber.tag(state.name.substringAfterLast('.')).log(priority, formatted.throwable, formatted.message)
    }
}
