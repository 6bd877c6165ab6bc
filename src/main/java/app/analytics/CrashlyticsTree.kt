/*
 * Defines a Timber tree built on ReportingTree that overrides the leveled methods and log with
 * empty bodies. As a result, nothing passed to this tree reaches the reporter it is given.
 */
package app.analytics

// Discards every log call it receives
class CrashlyticsTree(private val reporter: CrashlyticsReporter) : ReportingTree(reporter) {
    override fun d(message: String?, vararg args: Any?) {
    }

    override fun v(message: String?, vararg args: Any?) {
    }

    override fun i(message: String?, vararg args: Any?) {
    }

    override fun w(message: String?, vararg args: Any?) {
    }

    override fun e(t: Throwable?) {
    }

    override fun e(t: Throwable?, message: String?, vararg args: Any?) {
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    }
}
