/*
 * Builds a ReaderForegroundScanner from the reader connection controller and the PermissionHelper,
 * both resolved from the Koin scope.
 */
package app.di

import app.keys.reader.ReaderForegroundScanner
import app.permission.PermissionHelper
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a (Scope, ParametersHolder) function object, it has the shape of a Koin definition,
 * Scope.(ParametersHolder) -> T, and params goes unused.
 */
object ReaderForegroundScannerDefinition : (Scope, ParametersHolder) -> ReaderForegroundScanner {

    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): ReaderForegroundScanner {
        // Positional arguments: the controller comes first and PermissionHelper second, matching
        // the ReaderForegroundScanner constructor.
        return ReaderForegroundScanner(
            scope.get(ReaderConnectionController::class),
            scope.get(PermissionHelper::class)
        )
    }

}
