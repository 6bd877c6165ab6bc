// Stand-in for Firebase Analytics (not served here): keeps the logged events and user properties in the process.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    private val loggedEvents = ArrayList<Pair<String, Bundle?>>()
    val events: List<Pair<String, Bundle?>> get() = synchronized(loggedEvents) { loggedEvents.toList() }

    private val properties = LinkedHashMap<String, String?>()
    val userProperties: Map<String, String?> get() = properties

    fun logEvent(name: String, params: Bundle?) {
        synchronized(loggedEvents) { loggedEvents += name to params }
    }

    fun setUserProperty(name: String, value: String?) {
        properties[name] = value
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
