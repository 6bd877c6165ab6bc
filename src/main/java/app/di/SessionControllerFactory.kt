/*
 * Builds a SessionController from seven objects resolved from the Koin scope: reader scanning,
 * card emulation, both connection callbacks, MobileKeys, the SeosClient and analytics.
 */
package app.di

import app.analytics.AnalyticsTracker
import app.hce.CardEmulationHandler
import app.keys.reader.ReaderForegroundScanner
import app.keys.state.SessionController
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import seos.SeosClient

object SessionControllerFactory {

    /**
     * Each dependency must be registered in this scope, or Koin's get throws when the controller
     * is created.
     */
    fun create(scope: Scope, params: ParametersHolder): SessionController {
        // Named arguments bind each resolved object to its parameter, so the order here need not
        // follow the constructor. Each get resolves by type, so the scope's own definitions decide
        // which instances are shared.
        return SessionController(
            bleScanningUseCase = scope.get<ReaderForegroundScanner>(),
            nfcScanningUseCase = scope.get<CardEmulationHandler>(),
            readerConnectionCallback = scope.get<ReaderConnectionCallback>(),
            hceConnectionCallback = scope.get<HceConnectionCallback>(),
            mobileKeys = scope.get<MobileKeys>(),
            seosService = scope.get<SeosClient>(),
            analyticsManager = scope.get<AnalyticsTracker>(),
        )
    }

}
