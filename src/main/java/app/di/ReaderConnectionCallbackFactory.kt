/*
 * Creates the SDK's ReaderConnectionCallback for Koin's Android context; SessionControllerFactory
 * resolves it by this type.
 */
package app.di

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReaderConnectionCallbackFactory {

    fun create(scope: Scope, params: ParametersHolder): ReaderConnectionCallback = ReaderConnectionCallback(scope.androidContext())
}
