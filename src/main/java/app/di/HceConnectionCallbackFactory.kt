/*
 * Creates the SDK's HceConnectionCallback for Koin's Android context; SessionControllerFactory
 * resolves it by this type.
 */
package app.di

import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HceConnectionCallbackFactory {

    fun create(scope: Scope, params: ParametersHolder): HceConnectionCallback = HceConnectionCallback(scope.androidContext())
}
