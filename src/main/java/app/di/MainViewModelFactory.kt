package app.di

import androidx.lifecycle.H_2
import app.analytics.AnalyticsTracker
import app.credential.MobileCredentialViewModel
import app.endpoint.EndpointViewModel
import app.endpoint2.MobileKeysSource
import app.keys.state.RmaDataChecker
import app.keys.state.SessionController
import app.belnoren.storage.EulaPreferences
import app.belnoren.storage.SupportInfoLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object MainViewModelFactory {
	
	fun create(scope: Scope, params: ParametersHolder): MobileCredentialViewModel {
		// Eight collaborators come from one scope; any missing definition makes creation of the
		// view model fail.
		return MobileCredentialViewModel(
			preferences = scope.get<EulaPreferences>(),
			mobileKeysSource = scope.get<MobileKeysSource>(),
			sessionController = scope.get<SessionController>(),
			rmaDataChecker = scope.get<RmaDataChecker>(),
			keyData = scope.get<H_2>(named("key_data")),
			analytics = scope.get<AnalyticsTracker>(),
			supportInfoLoader = scope.get<SupportInfoLoader>(),
			endpointViewModel = scope.get<EndpointViewModel>(),
		)
	}

}
