package logging

import app.log.LoggerAdapter
import app.log.LoggerInterceptorFactory

/** Makes the SDK's loggers: SLF4J loggers whose lines reach Timber through [LoggerInterceptorFactory]. */
object LoggerFactory {
    @JvmStatic
    fun getLogger(loggedClass: Class<*>): Logger = LoggerAdapter(loggedClass, LoggerInterceptorFactory)
}
