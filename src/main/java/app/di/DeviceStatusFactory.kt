/*
 * Creates a new DeviceStatus from the SDK for the Android context that Koin was started with.
 */
package app.di

import com.assaabloy.mobilekeys.api.util.DeviceStatus
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DeviceStatusFactory {

    fun create(scope: Scope, params: ParametersHolder): DeviceStatus = DeviceStatus(scope.androidContext())
}
