package app.log

import org.slf4j.Logger

/** Gives each logged class a [LoggerAdapter2] named after it, so its lines go to [LogDispatch]. */
object LoggerInterceptorFactory {
    fun <T> createLogger(loggedClass: Class<T>): Logger? = LoggerAdapter2(loggedClass.name)
}
