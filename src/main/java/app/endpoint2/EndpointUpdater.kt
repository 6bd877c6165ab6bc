/*
 * Runs an endpoint update through the mobile keys SDK and waits, under a timeout, until a listener
 * callback or a key comparison shows at least one key missing from a baseline snapshot.
 * waitForEndpointChange lets one caller in at a time and returns a copy of the operation's state.
 * awaitEndpointChange adds a listener that sets a shared flag through onMobileKeysChanged and
 * hasNewKeys. It then calls runOperation every poll interval until the flag is set or the timeout
 * fires.
 */
package app.endpoint2

import app.analytics.AnalyticsTracker
import app.endpoint.DispatcherProvider
import app.keys.state.CallbackState
import app.keys.state.EndpointNotPersonalizedException
import app.keys.state.MobileKeysOperation
import app.keys.state.MobileKeysResultCode
import logging.Logger
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class EndpointUpdater(
    private val mobileKeys: MobileKeys,
    private val analyticsManager: AnalyticsTracker,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider(),
): MobileKeysOperation<Unit>(mobileKeys, dispatcherProvider) {

    /**
     * Calls endpointUpdate on the background dispatcher and passes this instance as its argument.
     */
    override suspend fun executeOperation(mobileKeys: MobileKeys, args: Array<out Unit>) {
        withContext(dispatcherProvider.background()) {
            mobileKeys.endpointUpdate(this@EndpointUpdater)
        }
    }

    private fun hasNewKeys(existingMobileKeys: List<MobileKey>): Boolean {
        Logger.info("Checking for new keys.\nPrior keys: $existingMobileKeys\nCurrent keys: ${mobileKeys.listMobileKeys()}")
        val updatedMobileKeys = mobileKeys.listMobileKeys()
        // Only added keys count here. A baseline of {A, B} and a current list of {B, C} leave {C},
        // so the result is true. A current list of {A} leaves nothing, so the result is false.
        val newKeys = updatedMobileKeys.toSet() subtract existingMobileKeys.toSet()
        return newKeys.isNotEmpty()
    }

    /**
     * This method never clears the flag, so once it is set it stays set for the rest of that wait.
     */
    private fun onMobileKeysChanged(existingKeys: List<MobileKey>, endpointChanged: Ref.BooleanRef, reason: Int) {
        Logger.debug("onMobileKeysChanged with reason: %d", reason)

        // Reasons 0 and 1 never count as new keys
        val changeReasons = setOf(0, 1)
        if (reason in changeReasons) return

        if (hasNewKeys(existingKeys)) {
            Logger.info("Detected new key(s) added")
            endpointChanged.element = true
        }
    }

    private val waitMutex = Mutex()

    /**
     * One wait at a time: the update callback and its state are shared by every run of this
     * operation, so a second caller (a key sync during onboarding's wait) waits its turn, and each
     * caller gets its own copy of the result.
     */
    suspend fun waitForEndpointChange(
        timeout: Long = 5_000,
        pollInterval: Long = 900,
        failOnTimeout: Boolean = false,
        keysBefore: List<MobileKey>? = null,
    ): CallbackState = waitMutex.withLock {
        // The copy is made while the lock is still held, so a later caller's run cannot change the
        // values this caller gets back.
        awaitEndpointChange(timeout, pollInterval, failOnTimeout, keysBefore).let { CallbackState(it.state, it.exception) }
    }

    private suspend fun awaitEndpointChange(
        timeout: Long,
        pollInterval: Long,
        failOnTimeout: Boolean,
        keysBefore: List<MobileKey>?,
    ): CallbackState {
        Logger.debug("updating endpoint with # keys before: %d", mobileKeys.listMobileKeys().size)

        // This snapshot is taken before the listener is added, so every callback compares against
        // the same baseline. An install passes the keys from before its setup instead: a key sync
        // that held the wait before it may already have fetched the new keys.
        val initialMobileKeys = keysBefore ?: mobileKeys.listMobileKeys().toList()
        // The listener writes this flag and the polling loop reads it; it starts as false.
        val endpointChanged = Ref.BooleanRef()
        val listener = MobileKeysListener { reason ->
            onMobileKeysChanged(initialMobileKeys, endpointChanged, reason)
        }

        try {
            val start = System.currentTimeMillis()
            // The listener is added inside the try, so the finally removes it on success, on
            // timeout or when an exception is thrown.
            mobileKeys.addListener(listener)
            analyticsManager.markCommand()
            // The timeout covers both the update calls and the delays. With the defaults and
            // instant updates, the flag is checked after about 900, 1800, 2700, 3600 and 4500 ms
            // before the timeout at 5000 ms ends the wait.
            withTimeout(timeout) {
                suspend fun runUpdate() {
                    Logger.info("Performing mobileKeys.endpointUpdate...")
                    runOperation()
                    Logger.info("Finished mobileKeys.endpointUpdate")
                }

                // A callback may already have set the flag. When a baseline is passed in, keys
                // fetched by an earlier caller count at once, and no update runs at all.
                if (endpointChanged.element || (keysBefore != null && hasNewKeys(initialMobileKeys))) {
                    Logger.debug("Endpoint change detected successfully after %dms.", System.currentTimeMillis() - start)
                    analyticsManager.trackCredentialReceived()
                    return@withTimeout
                }
                runUpdate()

                // Each pass waits one interval if no change is flagged yet, then either returns or
                // starts another update. Only the flag or the timeout ends the loop.
                while (true) {
                    if (!endpointChanged.element) {
                        Logger.info("New keys not yet detected. Delaying ${pollInterval}ms...")
                        delay(pollInterval)
                    }
                    if (endpointChanged.element) {
                        Logger.debug(
                            "Endpoint change detected successfully after %dms.",
                            System.currentTimeMillis() - start
                        )
                        analyticsManager.trackCredentialReceived()
                        return@withTimeout
                    } else {
                        runUpdate()
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // Only a timeout is caught here, and it falls through to the personalization check.
            // failOnTimeout only decides whether the analytics event is sent.
            state.state = MobileKeysResultCode.TIMED_OUT
            if (failOnTimeout) analyticsManager.trackCredentialNotReceived()
            Logger.warn("Timeout reached without seeing change in endpoint.")
        } finally {
            mobileKeys.removeListener(listener)
        }
        // This check runs after a success and after a timeout alike, so an endpoint that is not
        // personalized throws even when new keys arrived.
        if (!mobileKeys.endpointInfo.isPersonalized) {
            throw EndpointNotPersonalizedException()
        }

        Logger.debug("updating endpoint with # keys after: %d", mobileKeys.listMobileKeys().size)
        return withContext(dispatcherProvider.main()) {
            state
        }
    }
}
