/*
 * Runs an endpoint install flow and reports its progress through LiveData, with the slow work done
 * on an IO dispatcher. The user-step methods set installStatus directly on the calling thread.
 * checkInstallStatus, installEndpoint, waitForInstallResult and uninstallEndpoint instead launch
 * coroutines in viewModelScope and post whatever state endpointManager returns. The observer set
 * up in init reacts to the installed-or-finished states, but only when setupComplete is true, and
 * copies the endpoint details out of endpointManager. installEndpoint records the key list before
 * installing and passes it along to updateEndpoint.
 */
package app.credential

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.endpoint.DispatcherProvider
import app.endpoint.EndpointViewModel
import app.keys.endpoint.EndpointState
import app.keys.state.CallbackState
import app.keys.state.EndpointNotPersonalizedException
import app.keys.state.MobileKeysResultCode
import logging.Logger
import com.assaabloy.mobilekeys.api.EndpointInfo
import com.assaabloy.mobilekeys.api.MobileKey
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class InstallViewModel(
    private val endpointManager: EndpointViewModel,
    private val analyticsManager: AnalyticsTracker,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider()
) : ViewModel() {


    val endpointLiveData = endpointManager.combinedState
    var pendingState: EndpointState? = null

    /**
     * Starts at CHECKING so observers have a value before any check finishes. CHECKING is not in
     * the init list, so the first delivery copies nothing.
     */
    val installStatus = MutableLiveData<EndpointState>(EndpointState.CHECKING)
    val installedEndpoint = MutableLiveData<EndpointInfo>()
    val installCode = MutableLiveData<String>("")

    init {
        // observeForever takes no lifecycle owner, so this observer receives every value set or
        // posted to installStatus, on the main thread.
        installStatus.observeForever { state ->
            if (listOf(
                    EndpointState.INSTALLED,
                    EndpointState.INSTALLATION_COMPLETED,
                    EndpointState.INSTALLED_HASNT_UNLOCKED,
                    EndpointState.INSTALLED_NEEDS_PERMISSIONS,
                    EndpointState.INSTALLED_NO_KEYS,
                    EndpointState.INSTALL_TIMED_OUT,
                    EndpointState.UPDATE_COMPLETED
                ).contains(state) && endpointManager.setupComplete.value == true
            ) {
                // This only runs for the listed states and when setupComplete is exactly true.
                // Null or false skips it.
                installedEndpoint.value = endpointManager.endpointInfo
                analyticsManager.endpointId = endpointManager.endpointInfo.seosId
            }
        }
    }

    fun checkInstallStatus() {
        viewModelScope.launch(dispatcherProvider.io()) {
            // postValue is used because this coroutine runs off the main thread, where setting
            // value directly would throw.
            installStatus.postValue(endpointManager.checkEndpointState())
        }
    }
    
    fun onCodeDiscovered() {
        installStatus.value = EndpointState.CODE_DISCOVERED
    }

    fun installEndpoint(code: String) {
        installCode.value = code
        // Setting value directly requires the main thread, so installEndpoint must be called from
        // it.
        installStatus.value = EndpointState.INSTALLING
        viewModelScope.launch(dispatcherProvider.io()) {
            Logger.shared.info("installing %s", code)
            // The snapshot is taken before the code is applied, so updateEndpoint receives the
            // pre-install key list.
            val keysBefore = endpointManager.listMobileKeys()
            val result = endpointManager.installEndpoint(code)
            // Any result other than ERROR or COMPLETE leaves installStatus at INSTALLING.
            if (result.state == MobileKeysResultCode.ERROR) {
                analyticsManager.trackPersonalizationFailure()
                installStatus.postValue(EndpointState.ERROR)
            } else if (result.state == MobileKeysResultCode.COMPLETE) {
                analyticsManager.trackPersonalizationSuccess()
                // waitForInstallResult launches its own coroutine and returns at once, with a
                // 30000 timeout and reRegister true. The update then carries on in the background.
                runBlocking {
                    waitForInstallResult(30000, true, keysBefore)
                }
            }
        }
    }
    
    fun onUserAcceptsInstall() {
        installStatus.value = EndpointState.USER_ACCEPTS_INSTALL
    }

    fun onUserGetsStarted() {
        installStatus.value = EndpointState.USER_GETS_STARTED
    }

    fun onNotInstalled() {
        installStatus.value = EndpointState.NOT_INSTALLED
    }

    /**
     * keysBefore defaults to null when there is no pre-install snapshot.
     */
    fun waitForInstallResult(timeout: Long, reRegister: Boolean, keysBefore: List<MobileKey>? = null) {
        viewModelScope.launch(dispatcherProvider.io()) {
            val result = try {
                endpointManager.updateEndpoint(timeout, reRegister, keysBefore)
            } catch (e: EndpointNotPersonalizedException) {
                Logger.shared.warn(e, "Endpoint not personalized after install")
                CallbackState(MobileKeysResultCode.ERROR)
            }
            when (result.state) {
                // INCOMPLETE only logs and leaves installStatus unchanged.
                MobileKeysResultCode.INCOMPLETE -> Logger.shared.warn("Got unexpected 'INCOMPLETE' MobileKeysResult")
                MobileKeysResultCode.ERROR -> installStatus.postValue(EndpointState.ERROR)
                MobileKeysResultCode.COMPLETE -> installStatus.postValue(EndpointState.INSTALLATION_COMPLETED)
                MobileKeysResultCode.TIMED_OUT -> installStatus.postValue(EndpointState.INSTALL_TIMED_OUT)
            }
        }
    }


    fun uninstallEndpoint() {
        viewModelScope.launch(dispatcherProvider.io()) {
            Logger.shared.info("uninstalling endpoint")
            val result = endpointManager.deregisterEndpoint()
            // Only COMPLETE and ERROR change installStatus. INCOMPLETE and TIMED_OUT just log.
            when (result.state) {
                MobileKeysResultCode.INCOMPLETE -> Logger.shared.warn("Got unexpected 'INCOMPLETE' MobileKeysResult")
                MobileKeysResultCode.COMPLETE -> installStatus.postValue(EndpointState.ENDPOINT_DEREGISTERED)
                MobileKeysResultCode.ERROR -> installStatus.postValue(EndpointState.ENDPOINT_DEREGISTERED_ERROR)
                MobileKeysResultCode.TIMED_OUT -> Logger.shared.warn("Got unexpected 'TIMED_OUT' MobileKeysResult")
            }
        }
    }
}
