/*
 * Runs the SDK's endpoint setup for an invitation code as a MobileKeysOperation and passes itself
 * to the SDK as the callback.
 */
package app.keys.endpoint

import app.endpoint.DispatcherProvider
import app.keys.state.MobileKeysOperation
import com.assaabloy.mobilekeys.api.EndpointSetupConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import kotlinx.coroutines.withContext

/** Sets the endpoint up with an invitation code: runOperation(code). */
class RegisterEndpointCommand(
    mobileKeys: MobileKeys,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider(),
) : MobileKeysOperation<String?>(mobileKeys, dispatcherProvider) {

    override suspend fun executeOperation(mobileKeys: MobileKeys, args: Array<out String?>) {
        withContext(dispatcherProvider.backgroundDispatcher()) {
            // Only the first argument is used, and no argument gives a null code, which
            // MobileKeysImpl.endpointSetup rejects as INVALID_ARGUMENT. The configuration is the
            // builder's default.
            mobileKeys.endpointSetup(this@RegisterEndpointCommand, args.firstOrNull(), EndpointSetupConfiguration.Builder().build())
        }
    }
}
