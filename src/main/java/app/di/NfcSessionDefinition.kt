package app.di

import app.endpoint2.MobileKeysSource
import app.keys.state.RmaDataChecker
import app.belnoren.storage.EulaPreferences

object NfcSessionDefinition : (d7.a_2, a7.a_2) -> RmaDataChecker {

    override fun invoke(scope: d7.a_2, params: a7.a_2): RmaDataChecker {
        // Builds a new RmaDataChecker from MobileKeysSource and EulaPreferences, in constructor
        // parameter order.
        return RmaDataChecker(
            scope.b(MobileKeysSource::class, null, null),
            scope.b(EulaPreferences::class, null, null),
        )
    }
}
