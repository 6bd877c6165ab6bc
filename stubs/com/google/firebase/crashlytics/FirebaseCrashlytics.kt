// Stand-in for Firebase Crashlytics (not served here): keeps the custom keys and user id in the process.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    private val keys = LinkedHashMap<String, Any>()
    val customKeys: Map<String, Any> get() = keys

    var userId: String? = null
        private set

    fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    fun setCustomKey(key: String, value: Boolean) {
        keys[key] = value
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
