/*
 * Implements the SLF4J Logger interface by sending each log call to two places: first LogDispatch,
 * together with a NamedLogState built from the logger's name, then an SLF4J logger looked up under
 * the same name. Every level has the same overloads, with and without a Marker. LogDispatch never
 * receives the marker, only the message, the format arguments or the throwable. The level checks
 * without a marker all report LogDispatch.isEnabled(), while every check that takes a marker
 * returns false. No log method consults these checks, so each one forwards its call whatever they
 * return.
 */
package app.log

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.Marker

class TimberLoggerAdapter(
    name: String
) : Logger {
    private val rawName = name
    /**
     * getName returns this copy, which starts equal to rawName; the delegate below is always
     * looked up with rawName.
     */
    private var name = rawName
    /**
     * Built once from the constructor's name and passed as the first argument to every LogDispatch
     * call, whatever the level.
     */
    private var levelLogger: NamedLogState = NamedLogState(name)

    /**
     * The second destination, resolved once at construction through SLF4J's LoggerFactory.
     */
    private val logger = LoggerFactory.getLogger(rawName)

    override fun getName(): String {
        return name
    }

    /**
     * Read again on each call, so a change in LogDispatch's enabled state shows up in the next
     * level check without rebuilding the adapter.
     */
    private val isEnabledFlag: Boolean
        get() = LogDispatch.isEnabled()

    // Info

    override fun isInfoEnabled(): Boolean {
        // Every level gives this same answer, so the adapter keeps no threshold of its own per
        // level.
        return isEnabledFlag
    }

    override fun info(marker: Marker?, msg: String?) {
        // LogDispatch runs first, so if it throws, the SLF4J delegate never receives this call.
        LogDispatch.info(levelLogger, msg)
        // The marker reaches only the SLF4J delegate.
        logger.info(marker, msg)
    }

    override fun info(marker: Marker?, format: String?, arg: Any?) {
        LogDispatch.info(levelLogger, format, arg)
        logger.info(marker, format, arg)
    }

    override fun isInfoEnabled(marker: Marker?): Boolean {
        // Always false, unlike isInfoEnabled(); a caller that guards marker logging with this
        // check never reaches the info overloads that take a marker.
        return false
    }

    override fun info(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.info(levelLogger, format, arg1, arg2)
        logger.info(marker, format, arg1, arg2)
    }

    override fun info(marker: Marker?, format: String?, vararg args: Any?) {
        // The spread operator passes the array's elements, so both destinations see the caller's
        // argument list rather than one nested array.
        LogDispatch.info(levelLogger, format, *args)
        logger.info(marker, format, *args)
    }

    override fun info(msg: String?) {
        LogDispatch.info(levelLogger, msg)
        logger.info(msg)
    }

    override fun info(format: String?, arg: Any?) {
        LogDispatch.info(levelLogger, format, arg)
        logger.info(format, arg)
    }

    override fun info(format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.info(levelLogger, format, arg1, arg2)
        logger.info(format, arg1, arg2)
    }

    override fun info(format: String?, vararg args: Any?) {
        LogDispatch.info(levelLogger, format, *args)
        logger.info(format, *args)
    }

    override fun info(msg: String?, t: Throwable?) {
        LogDispatch.info(levelLogger, msg, t)
        logger.info(msg, t)
    }

    // Debug

    override fun isDebugEnabled(): Boolean {
        // As with info, this mirrors LogDispatch, while the marker form below is fixed at false.
        return isEnabledFlag
    }

    override fun debug(marker: Marker?, msg: String?) {
        LogDispatch.debug(levelLogger, msg)
        logger.debug(marker, msg)
    }

    override fun debug(marker: Marker?, format: String?, arg: Any?) {
        LogDispatch.debug(levelLogger, format, arg)
        logger.debug(marker, format, arg)
    }

    override fun isDebugEnabled(marker: Marker?): Boolean {
        return false
    }

    override fun debug(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.debug(levelLogger, format, arg1, arg2)
        logger.debug(marker, format, arg1, arg2)
    }

    override fun debug(marker: Marker?, format: String?, vararg args: Any?) {
        LogDispatch.debug(levelLogger, format, *args)
        logger.debug(marker, format, *args)
    }

    override fun debug(msg: String?) {
        LogDispatch.debug(levelLogger, msg)
        logger.debug(msg)
    }

    override fun debug(format: String?, arg: Any?) {
        LogDispatch.debug(levelLogger, format, arg)
        logger.debug(format, arg)
    }

    override fun debug(format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.debug(levelLogger, format, arg1, arg2)
        logger.debug(format, arg1, arg2)
    }

    override fun debug(format: String?, vararg args: Any?) {
        LogDispatch.debug(levelLogger, format, *args)
        logger.debug(format, *args)
    }

    override fun debug(msg: String?, t: Throwable?) {
        LogDispatch.debug(levelLogger, msg, t)
        logger.debug(msg, t)
    }

    // WARN

    override fun isWarnEnabled(): Boolean {
        // Same rule as the info and debug checks: it mirrors LogDispatch, and the marker form
        // returns false.
        return isEnabledFlag
    }

    override fun warn(marker: Marker?, msg: String?) {
        LogDispatch.warn(levelLogger, msg)
        logger.warn(marker, msg)
    }

    override fun warn(marker: Marker?, format: String?, arg: Any?) {
        LogDispatch.warn(levelLogger, format, arg)
        logger.warn(marker, format, arg)
    }

    override fun isWarnEnabled(marker: Marker?): Boolean {
        return false
    }

    override fun warn(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.warn(levelLogger, format, arg1, arg2)
        logger.warn(marker, format, arg1, arg2)
    }

    override fun warn(marker: Marker?, format: String?, vararg args: Any?) {
        LogDispatch.warn(levelLogger, format, *args)
        logger.warn(marker, format, *args)
    }

    override fun warn(msg: String?) {
        LogDispatch.warn(levelLogger, msg)
        logger.warn(msg)
    }

    override fun warn(format: String?, arg: Any?) {
        LogDispatch.warn(levelLogger, format, arg)
        logger.warn(format, arg)
    }

    override fun warn(format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.warn(levelLogger, format, arg1, arg2)
        logger.warn(format, arg1, arg2)
    }

    override fun warn(format: String?, vararg args: Any?) {
        LogDispatch.warn(levelLogger, format, *args)
        logger.warn(format, *args)
    }

    override fun warn(msg: String?, t: Throwable?) {
        LogDispatch.warn(levelLogger, msg, t)
        logger.warn(msg, t)
    }

    // Trace

    override fun isTraceEnabled(): Boolean {
        // Trace is enabled exactly when info is, since both read the same flag.
        return isEnabledFlag
    }

    override fun trace(marker: Marker?, msg: String?) {
        LogDispatch.trace(levelLogger, msg)
        logger.trace(marker, msg)
    }

    override fun trace(marker: Marker?, format: String?, arg: Any?) {
        LogDispatch.trace(levelLogger, format, arg)
        logger.trace(marker, format, arg)
    }

    override fun isTraceEnabled(marker: Marker?): Boolean {
        return false
    }

    override fun trace(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.trace(levelLogger, format, arg1, arg2)
        logger.trace(marker, format, arg1, arg2)
    }

    override fun trace(marker: Marker?, format: String?, vararg args: Any?) {
        LogDispatch.trace(levelLogger, format, *args)
        logger.trace(marker, format, *args)
    }

    override fun trace(msg: String?) {
        LogDispatch.trace(levelLogger, msg)
        logger.trace(msg)
    }

    override fun trace(format: String?, arg: Any?) {
        LogDispatch.trace(levelLogger, format, arg)
        logger.trace(format, arg)
    }

    override fun trace(format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.trace(levelLogger, format, arg1, arg2)
        logger.trace(format, arg1, arg2)
    }

    override fun trace(format: String?, vararg args: Any?) {
        LogDispatch.trace(levelLogger, format, *args)
        logger.trace(format, *args)
    }

    override fun trace(msg: String?, t: Throwable?) {
        LogDispatch.trace(levelLogger, msg, t)
        logger.trace(msg, t)
    }

    // Error

    override fun isErrorEnabled(): Boolean {
        // Error gets no special treatment, so when LogDispatch is disabled, even error reports
        // itself as off.
        return isEnabledFlag
    }

    override fun error(marker: Marker?, msg: String?) {
        LogDispatch.error(levelLogger, msg)
        logger.error(marker, msg)
    }

    override fun error(marker: Marker?, format: String?, arg: Any?) {
        LogDispatch.error(levelLogger, format, arg)
        logger.error(marker, format, arg)
    }

    override fun isErrorEnabled(marker: Marker?): Boolean {
        return false
    }

    override fun error(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.error(levelLogger, format, arg1, arg2)
        logger.error(marker, format, arg1, arg2)
    }

    override fun error(marker: Marker?, format: String?, vararg args: Any?) {
        LogDispatch.error(levelLogger, format, *args)
        logger.error(marker, format, *args)
    }

    override fun error(msg: String?) {
        LogDispatch.error(levelLogger, msg)
        logger.error(msg)
    }

    override fun error(format: String?, arg: Any?) {
        LogDispatch.error(levelLogger, format, arg)
        logger.error(format, arg)
    }

    override fun error(format: String?, arg1: Any?, arg2: Any?) {
        LogDispatch.error(levelLogger, format, arg1, arg2)
        logger.error(format, arg1, arg2)
    }

    override fun error(format: String?, vararg args: Any?) {
        LogDispatch.error(levelLogger, format, *args)
        logger.error(format, *args)
    }

    override fun error(msg: String?, t: Throwable?) {
        LogDispatch.error(levelLogger, msg, t)
        logger.error(msg, t)
    }

    /**
     * The marker-and-throwable overloads of all five levels are grouped here; like the others,
     * they drop the marker for LogDispatch and pass it on to SLF4J.
     */
    override fun trace(marker: Marker?, msg: String?, t: Throwable?) {
        LogDispatch.trace(levelLogger, msg, t)
        logger.trace(marker, msg, t)
    }

    override fun debug(marker: Marker?, msg: String?, t: Throwable?) {
        LogDispatch.debug(levelLogger, msg, t)
        logger.debug(marker, msg, t)
    }

    override fun info(marker: Marker?, msg: String?, t: Throwable?) {
        LogDispatch.info(levelLogger, msg, t)
        logger.info(marker, msg, t)
    }

    override fun warn(marker: Marker?, msg: String?, t: Throwable?) {
        LogDispatch.warn(levelLogger, msg, t)
        logger.warn(marker, msg, t)
    }

    override fun error(marker: Marker?, msg: String?, t: Throwable?) {
        LogDispatch.error(levelLogger, msg, t)
        logger.error(marker, msg, t)
    }
}
