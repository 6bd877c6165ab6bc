/*
 * Wraps the Android context registered with Koin in a ContextHolder; androidContext() throws if
 * Koin was started without an Android context.
 */
package app.di

import app.common.ContextHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ContextHolderFactory {

    fun create(scope: Scope, params: ParametersHolder): ContextHolder {
        return ContextHolder(context = scope.androidContext())
    }

}
