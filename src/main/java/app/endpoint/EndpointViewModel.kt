/*
 * Wraps the endpoint setup, registration, update and deregistration calls and mirrors the
 * endpoint's state into LiveData. The setup-complete and personalized flags start from the
 * MobileKeys SDK. They are posted again only after an operation returns COMPLETE and the SDK
 * confirms the new state. A mediator recomputes the combined value whenever either flag changes,
 * and each suspend method returns its use case's result unchanged.
 */
package app.endpoint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.endpoint2.EndpointUpdater
import app.keys.endpoint.EndpointSetupChecker
import app.keys.endpoint.RegisterEndpointCommand
import app.keys.endpoint.UnregisterEndpointCommand
import app.keys.state.MobileKeysResultCode
import com.assaabloy.mobilekeys.api.EndpointInfo
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import timber.log.Timber

class EndpointViewModel(
    private val checkEndpointStateUseCase: EndpointSetupChecker,
    private val installEndpointUseCase: RegisterEndpointCommand,
    private val updateEndpointUseCase: EndpointUpdater,
    private val deregisterEndpointUseCase: UnregisterEndpointCommand,
    private val mobileKeys: MobileKeys,
) {

    private val setupCompleteMutable = MutableLiveData(mobileKeys.isEndpointSetupComplete)
    private val setupCompleteLive: LiveData<Boolean> = setupCompleteMutable

    /**
     * This must come after setupCompleteMutable because endpointInfo reads its value. The &&
     * short-circuits when setup is incomplete, so the throwing getter is never reached.
     */
    private val personalizedMutable = MutableLiveData(mobileKeys.isEndpointSetupComplete && endpointInfo.isPersonalized)
    private val personalizedLive: LiveData<Boolean> = personalizedMutable

    private val combinedMediator = MediatorLiveData<Boolean>()
    private val combinedLive: LiveData<Boolean> = combinedMediator

    /**
     * Both sources recompute from the SDK instead of using the emitted value, and postValue
     * delivers the result later on the main thread.
     */
    init {
        combinedMediator.addSource(setupCompleteLive) {
            Timber.d("Endpoint install state changed: %s", it)
            combinedMediator.postValue(mobileKeys.isEndpointSetupComplete && endpointInfo.isPersonalized)
        }
        combinedMediator.addSource(personalizedLive) {
            Timber.d("Endpoint personalization state changed: %s", it)
            combinedMediator.postValue(mobileKeys.isEndpointSetupComplete && endpointInfo.isPersonalized)
        }
    }

    /**
     * Throws unless setupCompleteLive holds true, even when the SDK already reports setup complete
     * but a posted value has not yet arrived.
     */
    val endpointInfo: EndpointInfo
        get() = setupCompleteLive.value
            ?.takeIf { it }
            ?.let {
                mobileKeys.endpointInfo
            } ?: throw IllegalStateException("Asked for EndpointInfo, but endpoint is not set up.")

    suspend fun checkEndpointState() =
        checkEndpointStateUseCase.getEndpointSetupStatus()

    suspend fun installEndpoint(accessCode: String?) =
        installEndpointUseCase.runOperation(accessCode).apply {
            // setupComplete flips to true only when the result code and the SDK agree. Otherwise
            // the flag is left unchanged.
            if (state == MobileKeysResultCode.COMPLETE && mobileKeys.isEndpointSetupComplete) {
                setupCompleteMutable.postValue(true)
            }
        }

    val setupComplete: LiveData<Boolean> get() = setupCompleteLive

    fun listMobileKeys(): List<MobileKey> = mobileKeys.listMobileKeys()

    val combinedState: LiveData<Boolean> get() = combinedLive

    suspend fun deregisterEndpoint() =
        deregisterEndpointUseCase.runOperation().apply {
            // Resets both flags together, and only when the SDK no longer reports setup complete.
            if (state == MobileKeysResultCode.COMPLETE && !mobileKeys.isEndpointSetupComplete) {
                personalizedMutable.postValue(false)
                setupCompleteMutable.postValue(false)
            }
        }

    /**
     * retryUntilTimeout is passed on as failOnTimeout. Personalization is read from
     * mobileKeys.endpointInfo directly, which bypasses the guarded getter.
     */
    suspend fun updateEndpoint(timeoutMs: Long = 5000L, retryUntilTimeout: Boolean = false, keysBefore: List<MobileKey>? = null) =
        updateEndpointUseCase.waitForEndpointChange(timeoutMs, failOnTimeout = retryUntilTimeout, keysBefore = keysBefore).apply {
            if (state == MobileKeysResultCode.COMPLETE && mobileKeys.endpointInfo.isPersonalized) {
                personalizedMutable.postValue(true)
            }
        }

}
