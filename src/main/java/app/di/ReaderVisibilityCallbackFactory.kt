/*
 * Creates the SDK's ReaderVisibilityCallback for the Android context that Koin was started with;
 * params are ignored.
 */
package app.di

import com.assaabloy.mobilekeys.api.ble.ReaderVisibilityCallback
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReaderVisibilityCallbackFactory {

    fun create(scope: Scope, params: ParametersHolder): ReaderVisibilityCallback = ReaderVisibilityCallback(scope.androidContext())
}
