package app.credential

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.endpoint.DispatcherProvider
import app.endpoint.EndpointViewModel
import app.keys.endpoint.EndpointState
import app.keys.state.MobileKeysResultCode
import logging.Logger
import com.assaabloy.mobilekeys.api.EndpointInfo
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
     * Starts at CHECKING, so observers see that state before checkInstallStatus reports.
     */
    val installStatus = MutableLiveData<EndpointState>(EndpointState.CHECKING)
    val installedEndpoint = MutableLiveData<EndpointInfo>()
    val installCode = MutableLiveData<String>("")

    init {
        // The installed endpoint and analytics id are recorded only for the listed installed or
        // finished states, and only when setupComplete gives exactly true; null or false skip it.
        installStatus.i { state ->
            if (listOf(
                    EndpointState.INSTALLED,
                    EndpointState.INSTALLATION_COMPLETED,
                    EndpointState.INSTALLED_HASNT_UNLOCKED,
                    EndpointState.INSTALLED_NEEDS_PERMISSIONS,
                    EndpointState.INSTALLED_NO_KEYS,
                    EndpointState.INSTALL_TIMED_OUT,
                    EndpointState.UPDATE_COMPLETED
                ).contains(state) && endpointManager.setupComplete.e() == true
            ) {
                installedEndpoint.n(endpointManager.endpointInfo2)
                analyticsManager.endpointId = endpointManager.endpointInfo2.seosId
            }
        }
    }

    fun checkInstallStatus() {
        // Runs checkEndpointState on the provider's io dispatcher, which a caller can swap through
        // the constructor.
        viewModelScope.launch(dispatcherProvider.io()) {
            installStatus.l(endpointManager.checkEndpointState())
        }
    }
    
    fun onCodeDiscovered() {
        installStatus.n(EndpointState.CODE_DISCOVERED)
    }

    fun installEndpoint(code: String) {
        installCode.n(code)
        installStatus.n(EndpointState.INSTALLING)
        viewModelScope.launch(dispatcherProvider.io()) {
            Logger.shared.info("installing %s", code)
            val result = endpointManager.installEndpoint(code)
            // Only ERROR and COMPLETE are handled here; INCOMPLETE or TIMED_OUT leave
            // installStatus untouched.
            if (result.state == MobileKeysResultCode.ERROR) {
                analyticsManager.trackPersonalizationFailure()
                installStatus.l(EndpointState.ERROR)
            } else if (result.state == MobileKeysResultCode.COMPLETE) {
                analyticsManager.trackPersonalizationSuccess()
                // waitForInstallResult launches its own coroutine, so this call returns before
                // updateEndpoint finishes; the outcome arrives through installStatus.
                runBlocking {
                    waitForInstallResult(30000, true)
                }
            }
        }
    }
    
    fun onUserAcceptsInstall() {
        installStatus.n(EndpointState.USER_ACCEPTS_INSTALL)
    }

    fun onUserGetsStarted() {
        installStatus.n(EndpointState.USER_GETS_STARTED)
    }

    fun onNotInstalled() {
        installStatus.n(EndpointState.NOT_INSTALLED)
    }

    fun waitForInstallResult(timeout: Long, reRegister: Boolean) {
        viewModelScope.launch(dispatcherProvider.io()) {
            val result = endpointManager.updateEndpoint(timeout, reRegister)
            // INCOMPLETE is only logged and does not change installStatus.
            when (result.state) {
                MobileKeysResultCode.INCOMPLETE -> Logger.shared.warn("Got unexpected 'INCOMPLETE' MobileKeysResult")
                MobileKeysResultCode.ERROR -> installStatus.l(EndpointState.ERROR)
                MobileKeysResultCode.COMPLETE -> installStatus.l(EndpointState.INSTALLATION_COMPLETED)
                MobileKeysResultCode.TIMED_OUT -> installStatus.l(EndpointState.INSTALL_TIMED_OUT)
            }
        }
    }


    fun uninstallEndpoint() {
        viewModelScope.launch(dispatcherProvider.io()) {
            Logger.shared.info("uninstalling endpoint")
            val result = endpointManager.deregisterEndpoint()
            // Only COMPLETE and ERROR change installStatus; INCOMPLETE and TIMED_OUT are logged
            // and leave it as it was.
            when (result.state) {
                MobileKeysResultCode.INCOMPLETE -> Logger.shared.warn("Got unexpected 'INCOMPLETE' MobileKeysResult")
                MobileKeysResultCode.COMPLETE -> installStatus.l(EndpointState.ENDPOINT_DEREGISTERED)
                MobileKeysResultCode.ERROR -> installStatus.l(EndpointState.ENDPOINT_DEREGISTERED_ERROR)
                MobileKeysResultCode.TIMED_OUT -> Logger.shared.warn("Got unexpected 'TIMED_OUT' MobileKeysResult")
            }
        }
    }
}
