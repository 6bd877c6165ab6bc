/*
 * Wraps the FirebaseCrashlytics instance from the Koin scope in a new CrashlyticsReporter on each
 * call.
 */
package app.di

import app.analytics.CrashlyticsReporter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ErrorReporterFactory {

    fun create(scope: Scope, params: ParametersHolder): CrashlyticsReporter = CrashlyticsReporter(scope.get<FirebaseCrashlytics>())
}
