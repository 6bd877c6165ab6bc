/*
 * Gives Koin the app's default SharedPreferences, resolved through the Android context; the passed
 * parameters are unused.
 */
package app.di

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Define the default shared preferences.
 */
object DefaultPreferencesDefinition : (Scope, ParametersHolder) -> SharedPreferences {

    override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences {
        // Requires an Android context registered with Koin, since androidContext() throws without
        // one.
        return PreferenceManager.getDefaultSharedPreferences(scope.androidContext())
    }
}
