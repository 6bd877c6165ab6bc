/*
 * Hands out the MobileKeys held by the registered MobileKeysApi instead of constructing one.
 */
package app.di

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MobileKeysFactory {

    fun create(scope: Scope, params: ParametersHolder): MobileKeys = scope.get<MobileKeysApi>().mobileKeys
}
