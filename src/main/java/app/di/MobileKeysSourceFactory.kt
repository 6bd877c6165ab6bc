/*
 * Wraps the MobileKeys resolved from the scope in a new MobileKeysSource on each call.
 */
package app.di

import app.endpoint2.MobileKeysSource
import com.assaabloy.mobilekeys.api.MobileKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MobileKeysSourceFactory {

    fun create(scope: Scope, params: ParametersHolder): MobileKeysSource = MobileKeysSource(scope.get<MobileKeys>())
}
