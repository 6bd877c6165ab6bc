package app.analytics

// Discards every log call it receives
class CrashlyticsTree(private val reporter: CrashlyticsReporter) : ReportingTree(reporter) {
    /**
     * The reporter only goes to ReportingTree; no override here reads it.
     */
    override fun a(message: String?, vararg args: Any?) {
    }

    override fun i(message: String?, vararg args: Any?) {
    }

    override fun n(message: String?, vararg args: Any?) {
    }

    override fun o(message: String?, vararg args: Any?) {
    }

    /**
     * Throwables are dropped too, with or without a message.
     */
    override fun p(throwable: Throwable?) {
    }

    override fun q(throwable: Throwable?, message: String?, vararg args: Any?) {
    }
}
