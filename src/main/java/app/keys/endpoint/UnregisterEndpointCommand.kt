package app.keys.endpoint

import app.endpoint.DispatcherProvider
import app.keys.state.MobileKeysOperation
import com.assaabloy.mobilekeys.api.MobileKeys
import kotlinx.coroutines.withContext

/** Unregisters the endpoint: the server drops it and its keys leave the secure element. */
class UnregisterEndpointCommand(
    mobileKeys: MobileKeys,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider(),
) : MobileKeysOperation<Unit>(mobileKeys, dispatcherProvider) {

    override suspend fun executeOperation(mobileKeys: MobileKeys, args: Array<out Unit>) {
        withContext(dispatcherProvider.backgroundDispatcher()) {
            mobileKeys.unregisterEndpoint(this@UnregisterEndpointCommand)
        }
    }
}
