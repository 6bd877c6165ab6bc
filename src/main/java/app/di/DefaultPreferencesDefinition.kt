package app.di

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Define the default shared preferences.
 */
object DefaultPreferencesDefinition : (d7.a_2, a7.a_2) -> SharedPreferences {

    override fun invoke(scope: d7.a_2, params: a7.a_2): SharedPreferences {
        // Android returns the package's default preferences file for the Context passed.
        return PreferenceManager.getDefaultSharedPreferences(Q6.b_2.b(scope))
    }
}
