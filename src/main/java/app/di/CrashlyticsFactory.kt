/*
 * Supplies the FirebaseCrashlytics singleton; it takes nothing from the scope and ignores params.
 */
package app.di

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CrashlyticsFactory {

    fun create(scope: Scope, params: ParametersHolder): FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
}
