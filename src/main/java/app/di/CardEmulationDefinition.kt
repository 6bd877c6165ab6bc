/*
 * Gives Koin a CardEmulationHandler built from the Android context, the scope's
 * ReaderConnectionController and, when one is defined, a CardEmulation instance; the passed
 * parameters are unused.
 */
package app.di

import android.nfc.cardemulation.CardEmulation
import app.hce.CardEmulationHandler
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CardEmulationDefinition : (Scope, ParametersHolder) -> CardEmulationHandler {

    override fun invoke(scope: Scope, params: ParametersHolder): CardEmulationHandler {
        return CardEmulationHandler(
            scope.androidContext(),
            scope.get(ReaderConnectionController::class),
            // Card emulation may be unavailable, so it is optional here
            scope.getOrNull(CardEmulation::class)
        )
    }
}
