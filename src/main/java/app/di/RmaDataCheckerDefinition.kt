/*
 * Gives Koin an RmaDataChecker built from the scope's MobileKeysSource and EulaPreferences,
 * ignoring the passed parameters.
 */
package app.di

import app.endpoint2.MobileKeysSource
import app.keys.state.RmaDataChecker
import app.belnoren.storage.EulaPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RmaDataCheckerDefinition : (Scope, ParametersHolder) -> RmaDataChecker {

    override fun invoke(scope: Scope, params: ParametersHolder): RmaDataChecker {
        // Both dependencies are required, and resolution throws if either one is not defined.
        return RmaDataChecker(
            scope.get(MobileKeysSource::class),
            scope.get(EulaPreferences::class),
        )
    }
}
