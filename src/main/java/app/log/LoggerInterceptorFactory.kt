package app.log

import org.slf4j.Logger

/** Gives each logged class a [TimberLoggerAdapter] named after it, so its lines go to [LogDispatch]. */
object LoggerInterceptorFactory {
    fun <T> createLogger(loggedClass: Class<T>): Logger? = TimberLoggerAdapter(loggedClass.name)
}
