/*
 * Starts the Mobile Keys application on a background dispatcher and reports completion or failure
 * through the inherited callback, so `runOperation` resumes.
 */
package app.keys.state

import app.endpoint.DispatcherProvider
import com.assaabloy.mobilekeys.api.MobileKeys
import kotlinx.coroutines.withContext

class ApplicationStartupOperation(
    mobileKeys: MobileKeys,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider()
    ): MobileKeysOperation<Unit>(mobileKeys, dispatcherProvider) {

    /**
     * startApplication never reads args.
     */
    override suspend fun executeOperation(mobileKeys: MobileKeys, args: Array<out Unit>) {
        startApplication(mobileKeys, args)
    }

    suspend fun startApplication(mobileKeys: MobileKeys, args: Array<out Unit>) {
        withContext(dispatcherProvider.backgroundDispatcher()) {
            // Passing this operation as the callback routes the SDK's result into the state that
            // `runOperation` returns.
            mobileKeys.applicationStartup(this@ApplicationStartupOperation)
        }
    }
}
