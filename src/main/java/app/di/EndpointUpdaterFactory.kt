/*
 * Builds an EndpointUpdater from the SDK's MobileKeys and the AnalyticsTracker, both resolved from
 * the Koin scope on each call.
 */
package app.di

import app.analytics.AnalyticsTracker
import app.endpoint2.EndpointUpdater
import com.assaabloy.mobilekeys.api.MobileKeys
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EndpointUpdaterFactory {

    fun create(scope: Scope, params: ParametersHolder): EndpointUpdater = EndpointUpdater(scope.get<MobileKeys>(), scope.get<AnalyticsTracker>())
}
