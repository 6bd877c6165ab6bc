package internal

import android.content.Intent

/**
 * Keeps the last start intent given to each scanning service, so a service the system restarts
 * without its intent starts the way it was last asked to.
 */
object ServiceDispatcher {

    class Dispatcher {
        private val intents = HashMap<String, Intent>()

        @Synchronized
        fun dispatch(key: String, intent: Intent) {
            intents[key] = Intent(intent)
        }

        @Synchronized
        fun lastIntent(key: String): Intent? = intents[key]?.let { Intent(it) }
    }

    val dispatcher = Dispatcher()
}
