/*
 * Assembles the main MobileCredentialViewModel from eight scope lookups: preferences, key listing,
 * session control for scanning, privilege checking, the shared key list, analytics, support
 * metadata and the endpoint view model.
 */
package app.di

import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsTracker
import app.credential.MobileCredentialViewModel
import app.endpoint.EndpointViewModel
import app.endpoint2.MobileKeysSource
import app.keys.state.RmaDataChecker
import app.keys.state.SessionController
import app.belnoren.storage.EulaPreferences
import app.belnoren.storage.SupportInfoLoader
import com.assaabloy.mobilekeys.api.MobileKey
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object MainViewModelFactory {
	
	fun create(scope: Scope, params: ParametersHolder): MobileCredentialViewModel {
		// The key list is the only lookup here that uses a qualifier: it is resolved under the
		// name key_data, so a MutableLiveData definition registered by type alone would not
		// satisfy it.
		return MobileCredentialViewModel(
			userPreferences = scope.get<EulaPreferences>(),
			listKeysUseCase = scope.get<MobileKeysSource>(),
			scanWithTimeoutUseCase = scope.get<SessionController>(),
			checkAccentraPrivilegesUseCase = scope.get<RmaDataChecker>(),
			keys = scope.get<MutableLiveData<List<MobileKey>>>(named("key_data")),
			analyticsManager = scope.get<AnalyticsTracker>(),
			supportMetadataRepository = scope.get<SupportInfoLoader>(),
			endpointManager = scope.get<EndpointViewModel>(),
		)
	}

}
