package logging

import timber.log.Timber

/**
 * The logger type of the SDK's classes ([LoggerFactory.getLogger]) and, through its companion, the
 * app's logging facade: printf-style calls that go to the trees planted in Timber.
 */
interface Logger : org.slf4j.Logger {

    open class Writer {
        fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)
        fun info(message: String, vararg args: Any?) = Timber.i(message, *args)
        fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)
        fun warn(t: Throwable, message: String, vararg args: Any?) = Timber.w(t, message, *args)
        fun error(message: String, vararg args: Any?) = Timber.e(message, *args)
        fun error(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)
        fun error(t: Throwable) = Timber.e(t)
        fun log(message: String, vararg args: Any?) = Timber.d(message, *args)
        fun reportException(t: Throwable) = Timber.e(t)
    }

    companion object : Writer() {
        val writer: Writer get() = this
        val shared: Writer get() = this

        fun plant(tree: Timber.Tree) = Timber.plant(tree)
    }
}
