/*
 * Creates a SeosClient in two steps: it first builds the mobile keys API from the Android context
 * and the scan and NFC configurations, then pairs that API with the Logger from the scope.
 */
package app.di

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import seos.Logger
import seos.SeosClient

object SeosClientFactory {

	fun create(scope: Scope, params: ParametersHolder): SeosClient {
		val api = MobileKeysModule.createMobileKeysApi(
			context = scope.androidContext(),
			scanConfiguration = scope.get<ScanConfiguration>(),
			nfcConfiguration = scope.get<NfcConfiguration>()
		)
		return SeosClient(
			api,
			scope.get<Logger>(),
		)
	}

}
