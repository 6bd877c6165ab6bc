/*
 * Exposes the device's mobile keys and credential state to the UI as LiveData, and drives key
 * refreshes and scan sessions. At construction it loads support info and the initial key list on
 * the IO dispatcher. A mutex created locked makes every updateKeys run wait until that first fetch
 * ends. Two mediators derive state: credentialEnabled joins the local personalization flag with
 * the endpoint's combined state, and keysAvailable joins that result with the key list. The
 * credentialEnabled sources also trigger updateKeys, which lists keys, updates the endpoint, lists
 * keys again and records removals and sync state.
 */
package app.credential

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.endpoint.DispatcherProvider
import app.endpoint.EndpointViewModel
import app.endpoint2.MobileKeysSource
import app.keys.state.RmaDataChecker
import app.keys.state.EndpointNotPersonalizedException
import app.keys.state.SessionController
import app.belnoren.storage.EulaPreferences
import app.belnoren.storage.SupportInfoLoader
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.domain.SeosTag
import events.KeyRemovalEvent
import logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MobileCredentialViewModel(
    private val userPreferences: EulaPreferences,
    private val listKeysUseCase: MobileKeysSource,
    private val scanWithTimeoutUseCase: SessionController,
    private val checkAccentraPrivilegesUseCase: RmaDataChecker,
    val keys: MutableLiveData<List<MobileKey>>,
    private val analyticsManager: AnalyticsTracker,
    private val supportMetadataRepository: SupportInfoLoader,
    private val endpointManager: EndpointViewModel,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider(),
) : ViewModel() {
    /**
     * Set in updateKeys to the size of the list fetched before the endpoint update, not the size
     * after it.
     */
    var keyCount = 0

    /**
     * Refers only to the job started by the most recent updateKeys call, so cancelEndpointUpdates
     * can stop only that one.
     */
    private var updateJob: Job? = null

    val keyRemoval = MutableLiveData<KeyRemovalEvent>()

    val scanFlow = scanWithTimeoutUseCase.events

    val supportMetadata = supportMetadataRepository.supportInfo

    private val endpointPersonalizedLive = MutableLiveData(true)
    val endpointPersonalized: LiveData<Boolean> = endpointPersonalizedLive

    val credentialEnabled: MediatorLiveData<Boolean> = MediatorLiveData()
    val keysAvailable = MediatorLiveData<Boolean>()

    // Held until the initial list of keys has been loaded.
    private val updateMutex = Mutex(locked = true)

    companion object {
        val auditLogTag = SeosTag(0xC6)
    }

    init {
        Logger.writer.debug("MobileCredentialViewModel initialized")

        // Both sources must be true for credentialEnabled to be true. For example, with
        // endpointPersonalized true and combinedState false, it posts false. Each change also asks
        // for a key update, which returns at once unless combinedState is true.
        credentialEnabled.addSource(endpointManager.combinedState) { isPersonalized ->
            Logger.writer.debug("Endpoint personalization state changed: %s", isPersonalized)
            credentialEnabled.postValue(endpointPersonalized.value == true && isPersonalized)
            updateKeys()
        }

        credentialEnabled.addSource(endpointPersonalized) { isEnabled ->
            Logger.writer.debug("Mobile credential enablement state changed: %s", isEnabled)
            credentialEnabled.postValue(isEnabled && endpointManager.combinedState.value == true)
            updateKeys()
        }

        // Keys count as available only when the credential is enabled and the list is non-empty. A
        // null list counts as zero keys.
        keysAvailable.addSource(credentialEnabled) {enabled ->
            Logger.writer.debug("Endpoint personalization state changed: %s", enabled)
            keysAvailable.postValue(enabled && (keys.value?.size ?: 0) > 0)
        }

        keysAvailable.addSource(keys) {updatedKeys ->
            Logger.writer.debug("Keys list changed. Count: %d", updatedKeys.size)
            keysAvailable.postValue(credentialEnabled.value == true && updatedKeys.isNotEmpty())
        }

        viewModelScope.launch(dispatcherProvider.io) {
            supportMetadataRepository.loadSupportInfo()
        }

        viewModelScope.launch(dispatcherProvider.io) {
            Logger.writer.info("Getting initial list of keys")
            // The unlock sits in finally so that updates are released even when this first fetch
            // fails. In that case keys is never posted here.
            val initialKeyList = try {
                listKeysUseCase.fetchMobileKeys()
            } catch (e: MobileKeysException) {
                Logger.writer.error(e, "Got error while attempting to list keys")
                return@launch
            } finally {
                updateMutex.unlock()
            }
            keys.postValue(initialKeyList)
            Logger.writer.info("Completed initial list of keys")
        }
    }

    private fun stopScanning() {
        Logger.writer.info("stopScanning()")
        scanWithTimeoutUseCase.stopSession()
    }

    /**
     * The view model's own scope is passed in, so scan work started by the controller is tied to
     * this view model's lifetime.
     */
    fun startScanWithTimeout(context: Context, scanPeriod: Long) {
        viewModelScope.launch(dispatcherProvider.io) {
            scanWithTimeoutUseCase.startScan(context, viewModelScope, scanPeriod)
        }
    }

    fun updateKeys() {
        Logger.writer.info("Updating keys...")

        if (endpointManager.combinedState.value != true) {
            Logger.writer.warn("Asked to update endpoint, but endpoint is not personalized.")
            return
        }

        // Each call launches a new job. The lock makes concurrent runs take turns, and withLock
        // releases it on every return@launch or exception.
        updateJob = viewModelScope.launch(dispatcherProvider.io) {
            updateMutex.withLock {
                // Taking this snapshot before the endpoint update lets removals be detected by
                // comparing list sizes afterwards.
                val currentKeysList = try {
                    listKeysUseCase.fetchMobileKeys()
                } catch (e: MobileKeysException) {
                    Logger.writer.error(e, "Got error while attempting to list keys")
                    return@launch
                }
                keyCount = currentKeysList.size

                try {
                    val endpointState = endpointManager.updateEndpoint()
                    if (endpointState.isError) {
                        Logger.writer.error(endpointState.exception!!, "Got error while attempting to update endpoint")
                        return@launch
                    }
                } catch (e: EndpointNotPersonalizedException) {
                    Logger.writer.reportException(e)
                    keyRemoval.postValue(KeyRemovalEvent(0))
                    keys.postValue(emptyList())
                    userPreferences.saveKeyPreferences(userPreferences.getKeyPreferences().toBuilder().setSynced(true).build())
                    return@launch
                }

                val newKeysList = try {
                    listKeysUseCase.fetchMobileKeys()
                } catch (e: MobileKeysException) {
                    Logger.writer.error(e, "Got error while attempting to list keys")
                    return@launch
                }
                keys.postValue(newKeysList)

                supportMetadataRepository.loadSupportInfo()

                // Only a drop in count is reported, with the new size. For example, 3 keys before
                // and 2 after posts KeyRemovalEvent(2). A swap that keeps the count the same is
                // not reported.
                if (newKeysList.size < currentKeysList.size) {
                    analyticsManager.trackCredentialRemoved()
                    keyRemoval.postValue(KeyRemovalEvent(newKeysList.size))
                }

                if (newKeysList.isEmpty()) {
                    userPreferences.saveKeyPreferences(userPreferences.getKeyPreferences().toBuilder().setSynced(true).build())
                }

                // This write stores the result of syncRmaState, replacing any synced value saved
                // earlier in this block. The check runs first, so the keyLacksRma it stores is kept.
                val keyLacksRma = checkAccentraPrivilegesUseCase.syncRmaState()
                userPreferences.saveKeyPreferences(
                    userPreferences.getKeyPreferences().toBuilder().setSynced(keyLacksRma).build()
                )
            }
        }
    }



    fun setMobileCredentialEnabled() {
        userPreferences.setCardEnabled(true)
    }

    /**
     * Waits 3000 ms on the main dispatcher, then emits the session-finished event.
     */
    fun refreshAfterDelay() {
        viewModelScope.launch(dispatcherProvider.main) {
            delay(3000)
            clearScanState()
        }
    }

    fun cancelEndpointUpdates() {
        Logger.writer.info("Request to cancel all active endpoint updates")
        // A job that has already completed can still be cancelled here. Doing so has no effect.
        if (updateJob != null) {
            Logger.writer.debug("Update job is defined and is in state [isActive: %s, isCompleted: %s, isCanceled: %s]", updateJob!!.isActive, updateJob!!.isCompleted, updateJob!!.isCancelled)
            Logger.writer.debug("Canceling job %s", updateJob!!)
            updateJob!!.cancel()
        }
    }

    /**
     * Stops the session immediately. The finished event is emitted afterwards from a coroutine on
     * the main dispatcher.
     */
    fun resetScanning() {
        stopScanning()
        clearScanState()
    }

    fun clearScanState() {
        viewModelScope.launch(dispatcherProvider.main) {
            scanWithTimeoutUseCase.emitSessionFinished()
        }
    }
}
