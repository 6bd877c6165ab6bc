package app.credential

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.ContextHolder
import app.endpoint.DispatcherProvider
import app.keys.state.ApplicationStartupOperation
import app.keys.state.CallbackState
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import java.io.File
import kotlinx.coroutines.launch

/**
 * The app's start-up, shared by MainActivity (splashState) and SplashFragment (status): runs the
 * keys SDK's application start-up once when created and again on retry(), and tells whether the
 * device is rooted.
 */
class EnrollmentViewModel(
    private val applicationStartup: ApplicationStartupOperation,
    private val contextHolder: ContextHolder,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider(),
) : ViewModel() {

    private val statusData = MutableLiveData<CallbackState>()
    val status: LiveData<CallbackState> = statusData
    val splashState: LiveData<CallbackState> = statusData

    val fakeRoot: LiveData<Boolean> = MutableLiveData(isRooted())

    init {
        retry()
    }

    fun retry() {
        viewModelScope.launch(dispatcherProvider.main) {
            statusData.value = applicationStartup.runOperation()
        }
    }

    /** A build signed with test keys, or an su binary where rooting tools put it. */
    private fun isRooted() = Build.TAGS?.contains("test-keys") == true ||
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su").any { File(it).exists() }

    companion object {
        private val retryableErrors = setOf(
            MobileKeysApiErrorCode.SDK_BUSY,
            MobileKeysApiErrorCode.INTERNAL_ERROR,
            MobileKeysApiErrorCode.SERVER_UNREACHABLE,
            MobileKeysApiErrorCode.SERVER_ERROR,
            MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR,
        )

        /** Errors that may pass on their own (busy, server or secure element not answering). */
        fun isRetryable(exception: MobileKeysException) = exception.errorCode in retryableErrors
    }
}
