package app.di

import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import app.belnoren.storage.EulaPreferences
import app.belnoren.storage.KeyPreferencesUpdate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EulaPreferencesFactory {

    fun create(scope: Scope, params: ParametersHolder): EulaPreferences {
        // DataStore is looked up by its class alone, so type arguments play no part.
        return EulaPreferences(
            preferences = scope.get<SharedPreferences>(),
            dataStore = scope.get<DataStore<KeyPreferencesUpdate>>(),
        )
    }

}
