/*
 * Creates a PermissionHelper bound to the Android context that Koin was started with.
 */
package app.di

import app.permission.PermissionHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PermissionHelperFactory {

    fun create(scope: Scope, params: ParametersHolder): PermissionHelper = PermissionHelper(scope.androidContext())
}
