/*
 * Routes every SLF4J logging call for one class to an interceptor logger when the factory supplies
 * one, and to the class's ordinary SLF4J logger otherwise. Both loggers are resolved once, when
 * the adapter is built, and never change afterwards. Each message method calls exactly one of the
 * two. The interceptor's call yields Unit, which is non-null, so the elvis branch runs only when
 * the interceptor is null. The level queries, by contrast, always ask the SLF4J logger, so the
 * interceptor never decides whether a level counts as enabled.
 */
package app.log

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.Marker

/**
 * Logger for [loggedClass] that hands every logging call to the logger made by the
 * interceptor factory, or to the class's own SLF4J logger when there is none.
 */
class LoggerAdapter<T>(
    val loggedClass: Class<T>,
    interceptorFactory: LoggerInterceptorFactory?
) : Logger, logging.Logger {
    /**
     * Always created, even when an interceptor exists, because every level-enabled query reads it;
     * LoggerFactory names it after loggedClass.
     */
    private val delegate: Logger = LoggerFactory.getLogger(loggedClass)
    /**
     * Null either when no factory was passed or when createLogger returns null; in both cases
     * every message call below falls back to delegate. Being a val, the choice is fixed for the
     * adapter's lifetime.
     */
    private val interceptor: Logger? = interceptorFactory?.createLogger(loggedClass)

    override fun getName(): String {
        // Class.getName gives the binary name, so a nested class reads as Outer$Inner, and the
        // name comes from loggedClass rather than from whichever logger receives messages.
        return loggedClass.getName()
    }

    override fun isTraceEnabled(): Boolean {
        // Asks only delegate, so callers that guard with this check skip their trace calls
        // whenever the SLF4J configuration has trace off, and then the interceptor never sees
        // them.
        return delegate.isTraceEnabled()
    }

    override fun trace(msg: String?) {
        // Example: with an interceptor, interceptor?.trace(msg) evaluates to Unit, so the right
        // side is skipped; with none it evaluates to null and delegate.trace runs. If the
        // interceptor throws, the exception propagates and delegate is not tried.
        interceptor?.trace(msg) ?: delegate.trace(msg)
    }

    override fun trace(format: String?, arg: Any?) {
        interceptor?.trace(format, arg) ?: delegate.trace(format, arg)
    }

    override fun trace(format: String?, arg1: Any?, arg2: Any?) {
        interceptor?.trace(format, arg1, arg2) ?: delegate.trace(format, arg1, arg2)
    }

    override fun trace(format: String?, vararg arguments: Any?) {
        // The spread operator passes the array's elements as separate varargs, so the receiver
        // sees the same argument list the caller gave rather than one nested array.
        interceptor?.trace(format, *arguments) ?: delegate.trace(format, *arguments)
    }

    override fun trace(msg: String?, t: Throwable?) {
        interceptor?.trace(msg, t) ?: delegate.trace(msg, t)
    }

    override fun isTraceEnabled(marker: Marker?): Boolean {
        // The marker is passed straight to delegate; a null marker goes through unchanged, and how
        // it is treated is up to the SLF4J binding.
        return delegate.isTraceEnabled(marker)
    }

    override fun trace(marker: Marker?, msg: String?) {
        // Marker-taking overloads keep the same either-or dispatch, and the marker reaches
        // whichever logger is chosen unchanged.
        interceptor?.trace(marker, msg) ?: delegate.trace(marker, msg)
    }

    override fun trace(
        marker: Marker?,
        format: String?,
        arg: Any?
    ) {
        interceptor?.trace(marker, format, arg) ?: delegate.trace(marker, format, arg)
    }

    override fun trace(
        marker: Marker?,
        format: String?,
        arg1: Any?,
        arg2: Any?
    ) {
        interceptor?.trace(marker, format, arg1, arg2) ?: delegate.trace(marker, format, arg1, arg2)
    }

    override fun trace(
        marker: Marker?,
        format: String?,
        vararg argArray: Any?
    ) {
        interceptor?.trace(marker, format, *argArray) ?: delegate.trace(marker, format, *argArray)
    }

    override fun trace(
        marker: Marker?,
        msg: String?,
        t: Throwable?
    ) {
        interceptor?.trace(marker, msg, t) ?: delegate.trace(marker, msg, t)
    }

    override fun isDebugEnabled(): Boolean {
        // Debug follows the trace pattern: the enabled check reads delegate, while messages go to
        // the interceptor if present.
        return delegate.isDebugEnabled()
    }

    override fun debug(msg: String?) {
        interceptor?.debug(msg) ?: delegate.debug(msg)
    }

    override fun debug(format: String?, arg: Any?) {
        interceptor?.debug(format, arg) ?: delegate.debug(format, arg)
    }

    override fun debug(format: String?, arg1: Any?, arg2: Any?) {
        interceptor?.debug(format, arg1, arg2) ?: delegate.debug(format, arg1, arg2)
    }

    override fun debug(format: String?, vararg arguments: Any?) {
        interceptor?.debug(format, *arguments) ?: delegate.debug(format, *arguments)
    }

    override fun debug(msg: String?, t: Throwable?) {
        // A Throwable travels with the message to the chosen logger only, so a stack trace is
        // recorded once, not by both loggers.
        interceptor?.debug(msg, t) ?: delegate.debug(msg, t)
    }

    override fun isDebugEnabled(marker: Marker?): Boolean {
        return delegate.isDebugEnabled(marker)
    }

    override fun debug(marker: Marker?, msg: String?) {
        interceptor?.debug(marker, msg) ?: delegate.debug(marker, msg)
    }

    override fun debug(
        marker: Marker?,
        format: String?,
        arg: Any?
    ) {
        interceptor?.debug(marker, format, arg) ?: delegate.debug(marker, format, arg)
    }

    override fun debug(
        marker: Marker?,
        format: String?,
        arg1: Any?,
        arg2: Any?
    ) {
        interceptor?.debug(marker, format, arg1, arg2) ?: delegate.debug(marker, format, arg1, arg2)
    }

    override fun debug(
        marker: Marker?,
        format: String?,
        vararg argArray: Any?
    ) {
        interceptor?.debug(marker, format, *argArray) ?: delegate.debug(marker, format, *argArray)
    }

    override fun debug(
        marker: Marker?,
        msg: String?,
        t: Throwable?
    ) {
        interceptor?.debug(marker, msg, t) ?: delegate.debug(marker, msg, t)
    }

    override fun isInfoEnabled(): Boolean {
        // Same rule for info: the answer reflects the SLF4J configuration for loggedClass whether
        // or not an interceptor is present.
        return delegate.isInfoEnabled()
    }

    override fun info(msg: String?) {
        interceptor?.info(msg) ?: delegate.info(msg)
    }

    override fun info(format: String?, arg: Any?) {
        interceptor?.info(format, arg) ?: delegate.info(format, arg)
    }

    override fun info(format: String?, arg1: Any?, arg2: Any?) {
        interceptor?.info(format, arg1, arg2) ?: delegate.info(format, arg1, arg2)
    }

    override fun info(format: String?, vararg arguments: Any?) {
        interceptor?.info(format, *arguments) ?: delegate.info(format, *arguments)
    }

    override fun info(msg: String?, t: Throwable?) {
        interceptor?.info(msg, t) ?: delegate.info(msg, t)
    }

    override fun isInfoEnabled(marker: Marker?): Boolean {
        return delegate.isInfoEnabled(marker)
    }

    override fun info(marker: Marker?, msg: String?) {
        interceptor?.info(marker, msg) ?: delegate.info(marker, msg)
    }

    override fun info(marker: Marker?, format: String?, arg: Any?) {
        interceptor?.info(marker, format, arg) ?: delegate.info(marker, format, arg)
    }

    override fun info(
        marker: Marker?,
        format: String?,
        arg1: Any?,
        arg2: Any?
    ) {
        interceptor?.info(marker, format, arg1, arg2) ?: delegate.info(marker, format, arg1, arg2)
    }

    override fun info(
        marker: Marker?,
        format: String?,
        vararg argArray: Any?
    ) {
        interceptor?.info(marker, format, *argArray) ?: delegate.info(marker, format, *argArray)
    }

    override fun info(
        marker: Marker?,
        msg: String?,
        t: Throwable?
    ) {
        interceptor?.info(marker, msg, t) ?: delegate.info(marker, msg, t)
    }

    override fun isWarnEnabled(): Boolean {
        return delegate.isWarnEnabled()
    }

    override fun warn(msg: String?) {
        interceptor?.warn(msg) ?: delegate.warn(msg)
    }

    override fun warn(format: String?, arg: Any?) {
        interceptor?.warn(format, arg) ?: delegate.warn(format, arg)
    }

    /**
     * Overload resolution goes by parameter types, not declaration order, so listing the vararg
     * form before the two-argument form here does not change which one a call with two arguments
     * reaches.
     */
    override fun warn(format: String?, vararg arguments: Any?) {
        interceptor?.warn(format, *arguments) ?: delegate.warn(format, *arguments)
    }

    override fun warn(format: String?, arg1: Any?, arg2: Any?) {
        interceptor?.warn(format, arg1, arg2) ?: delegate.warn(format, arg1, arg2)
    }

    override fun warn(msg: String?, t: Throwable?) {
        interceptor?.warn(msg, t) ?: delegate.warn(msg, t)
    }

    override fun isWarnEnabled(marker: Marker?): Boolean {
        return delegate.isWarnEnabled(marker)
    }

    override fun warn(marker: Marker?, msg: String?) {
        interceptor?.warn(marker, msg) ?: delegate.warn(marker, msg)
    }

    override fun warn(marker: Marker?, format: String?, arg: Any?) {
        interceptor?.warn(marker, format, arg) ?: delegate.warn(marker, format, arg)
    }

    override fun warn(
        marker: Marker?,
        format: String?,
        arg1: Any?,
        arg2: Any?
    ) {
        interceptor?.warn(marker, format, arg1, arg2) ?: delegate.warn(marker, format, arg1, arg2)
    }

    override fun warn(
        marker: Marker?,
        format: String?,
        vararg argArray: Any?
    ) {
        interceptor?.warn(marker, format, *argArray) ?: delegate.warn(marker, format, *argArray)
    }

    override fun warn(
        marker: Marker?,
        msg: String?,
        t: Throwable?
    ) {
        interceptor?.warn(marker, msg, t) ?: delegate.warn(marker, msg, t)
    }

    override fun isErrorEnabled(): Boolean {
        // Error-level checks also read delegate alone, so any level settings the interceptor has
        // are not consulted.
        return delegate.isErrorEnabled()
    }

    override fun error(msg: String?) {
        interceptor?.error(msg) ?: delegate.error(msg)
    }

    override fun error(format: String?, arg: Any?) {
        interceptor?.error(format, arg) ?: delegate.error(format, arg)
    }

    override fun error(format: String?, vararg arguments: Any?) {
        interceptor?.error(format, *arguments) ?: delegate.error(format, *arguments)
    }

    override fun error(format: String?, arg1: Any?, arg2: Any?) {
        interceptor?.error(format, arg1, arg2) ?: delegate.error(format, arg1, arg2)
    }

    override fun error(msg: String?, t: Throwable?) {
        interceptor?.error(msg, t) ?: delegate.error(msg, t)
    }

    override fun isErrorEnabled(marker: Marker?): Boolean {
        return delegate.isErrorEnabled(marker)
    }

    override fun error(marker: Marker?, msg: String?) {
        interceptor?.error(marker, msg) ?: delegate.error(marker, msg)
    }

    override fun error(marker: Marker?, format: String?, arg: Any?) {
        interceptor?.error(marker, format, arg) ?: delegate.error(marker, format, arg)
    }

    override fun error(
        marker: Marker?,
        format: String?,
        arg1: Any?,
        arg2: Any?
    ) {
        interceptor?.error(marker, format, arg1, arg2) ?: delegate.error(marker, format, arg1, arg2)
    }

    override fun error(
        marker: Marker?,
        format: String?,
        vararg argArray: Any?
    ) {
        // An empty argArray is passed on as an empty vararg list, and the format string is handed
        // over unformatted, leaving placeholder substitution to the receiving logger.
        interceptor?.error(marker, format, *argArray) ?: delegate.error(marker, format, *argArray)
    }

    override fun error(
        marker: Marker?,
        msg: String?,
        t: Throwable?
    ) {
        // As in every other message method, interceptor is null-checked on each call, but since
        // the field never changes, all calls from one adapter go to the same logger.
        interceptor?.error(marker, msg, t) ?: delegate.error(marker, msg, t)
    }
}
