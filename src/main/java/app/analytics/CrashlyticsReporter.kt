/*
 * Declares a class that holds a FirebaseCrashlytics instance and has no members.
 */
package app.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsReporter(private val crashlytics: FirebaseCrashlytics)
