/*
 * Turns a callback-based Mobile Keys SDK call into a suspending call. `runOperation` resets the
 * shared `CallbackState`, suspends, and launches the subclass's `executeOperation`, which hands
 * this object to the SDK as its callback. The completed or failed callback then sets the state and
 * resumes the coroutine, and the same state object is returned. Overlapping runs on one instance
 * share that state and one continuation slot.
 */
package app.keys.state

import app.endpoint.DispatcherProvider
import logging.Logger
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.MobileKeysException
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.withContext

abstract class MobileKeysOperation<T>(
    private val mobileKeys: MobileKeys,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider()
): MobileKeysCallback {

    /**
     * This is assigned inside `runOperation` before `executeOperation` is launched, so the
     * callbacks find it set.
     */
    private lateinit var cancellableContinuation: CancellableContinuation<Unit>
    protected val state = CallbackState()

    suspend fun runOperation(vararg args: T): CallbackState {
        // Resets the state for reuse, including an exception from an earlier run.
        state.state = MobileKeysResultCode.INCOMPLETE
        state.exception = null
        return withContext(dispatcherProvider.backgroundDispatcher()){
            suspendCancellableCoroutine<Unit> {
                cancellableContinuation = it
                launch(dispatcherProvider.backgroundDispatcher()) {
                    // `executeOperation` receives a copy, not the caller's vararg array.
                    executeOperation(mobileKeys, args.copyOf())
                }
            }
            state
        }
    }

    override fun handleMobileKeysTransactionCompleted() {
        Logger.debug("handleMobileKeysTransactionCompleted")
        state.state = MobileKeysResultCode.COMPLETE
        // The `isActive` check skips resuming a continuation that was cancelled or already
        // resumed.
        if(cancellableContinuation.isActive) {
            cancellableContinuation.resume(Unit)
        }
    }

    override fun handleMobileKeysTransactionFailed(mobileKeysException: MobileKeysException) {
        Logger.error(mobileKeysException, "error updating endpoint: ")
        state.exception = mobileKeysException
        state.state = MobileKeysResultCode.ERROR
        try {
            if(cancellableContinuation.isActive) {
                cancellableContinuation.resume(Unit)
            }
        } catch(e: Exception) {
            Logger.error(e)
        }
    }

    abstract suspend fun executeOperation(mobileKeys: MobileKeys, args: Array<out T>)
}
