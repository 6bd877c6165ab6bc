package app.di

import android.nfc.cardemulation.CardEmulation
import app.nfc.CardEmulationHandler
import com.assaabloy.mobilekeys.api.ReaderConnectionController

object CardEmulationDefinition : (d7.a_2, a7.a_2) -> CardEmulationHandler {

    override fun invoke(scope: d7.a_2, params: a7.a_2): CardEmulationHandler {
        // Argument order is positional; the first value is resolved the same way as the
        // preferences Context.
        return CardEmulationHandler(
            Q6.b_2.b(scope),
            scope.b(ReaderConnectionController::class, null, null),
            // Card emulation may be unavailable, so it is optional here
            scope.d(CardEmulation::class, null, null)
        )
    }
}
