/*
 * Supplies FirebaseAnalytics for Koin's Android context; getInstance hands back the same
 * process-wide object on every call.
 */
package app.di

import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AnalyticsFactory {

    fun create(scope: Scope, params: ParametersHolder): FirebaseAnalytics = FirebaseAnalytics.getInstance(scope.androidContext())
}
