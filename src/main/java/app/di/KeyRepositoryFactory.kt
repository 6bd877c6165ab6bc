/*
 * Creates a KeyRepository bound to the Android context that Koin was started with; params are
 * ignored.
 */
package app.di

import app.repository.KeyRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KeyRepositoryFactory {

    fun create(scope: Scope, params: ParametersHolder): KeyRepository = KeyRepository(scope.androidContext())
}
