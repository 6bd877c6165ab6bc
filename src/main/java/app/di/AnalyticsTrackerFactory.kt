/*
 * Wraps the FirebaseAnalytics and FirebaseCrashlytics instances from the Koin scope in a new
 * AnalyticsTracker; if either is unregistered, get throws.
 */
package app.di

import app.analytics.AnalyticsTracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AnalyticsTrackerFactory {

    fun create(scope: Scope, params: ParametersHolder): AnalyticsTracker = AnalyticsTracker(scope.get<FirebaseAnalytics>(), scope.get<FirebaseCrashlytics>())
}
