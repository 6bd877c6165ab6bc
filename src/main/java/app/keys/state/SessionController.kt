/*
 * Coordinates one unlock session across BLE reader connections and NFC card emulation, and pushes
 * session stages to collectors as ConnectionState values on events. startScan registers reader and
 * HCE listeners, starts both foreground scanners and launches a timeout job. stateMutex is locked
 * when a connection opens and released when it fails or closes, and the timeout job takes the same
 * lock, so TimedOut cannot be emitted while a connection is open. A close or a timeout calls
 * stopSession, which cancels the timeout job, stops both scanners and unregisters both listeners.
 * After a close, the key matching the last SEOS authentication is classified by its audit log and
 * reported to analytics.
 */
package app.keys.state

import app.analytics.AnalyticsTracker
import android.content.Context
import audit.AuditResponseReader
import auditlog.AuditLogParser
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback
import app.credential.MobileCredentialViewModel
import app.endpoint.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import app.hce.CardEmulationHandler
import notification.ForegroundNotifications
import app.keys.reader.ReaderForegroundScanner
import seos.SeosClient
import seos.SeosTransactionException
import seos.SeosSessionManager
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener

/**
 * Reader and session coordination.
 */
class SessionController(
    private val bleScanningUseCase: ReaderForegroundScanner,
    private val nfcScanningUseCase: CardEmulationHandler,
    private val readerConnectionCallback: ReaderConnectionCallback,
    private val hceConnectionCallback: HceConnectionCallback,
    private val mobileKeys: MobileKeys,
    private val seosService: SeosClient,
    private val analyticsManager: AnalyticsTracker,
    private val dispatcherProvider: DispatcherProvider = DispatcherProvider()
) {

    /**
     * With no replay and no buffer, emit suspends until every current collector takes the value,
     * and a state emitted while nobody collects is dropped.
     */
    private val stateFlow = MutableSharedFlow<ConnectionState>()
    val events: SharedFlow<ConnectionState>
        get() = stateFlow.asSharedFlow()

    /**
     * Locked in the opened callbacks and unlocked from other callbacks, which the mutex allows
     * because it is locked without an owner.
     */
    private val stateMutex = Mutex()

    /**
     * Timeout coroutine from the latest startScan; stopSession cancels it.
     */
    private var sessionJob: Job? = null

    /**
     * The given scope is the one passed to startScan, and emissions from it run on the main
     * dispatcher.
     */
    private fun createHceCallback(scope: CoroutineScope): HceConnectionListener = object : HceConnectionListener {
        // Only defers to the default behaviour; session info is not acted on.
        override fun onHceSessionInfo(type: ReaderConnectionInfoType) {
            super.onHceSessionInfo(type)
        }

        override fun onHceSessionOpened() {
            // lock suspends while the timeout job or an earlier connection holds the mutex, so
            // Connected is emitted only once this connection owns it.
            scope.launch(dispatcherProvider.main()) {
                stateMutex.lock()

                analyticsManager.markNfcConnected()
                stateFlow.emit(ConnectionState.Connected)
            }
        }

        override fun onHceSessionClosed(reason: Int) {
            // Stopping first cancels a timeout job that may be waiting for the mutex, so freeing
            // the lock below does not let it emit TimedOut after the session has ended.
            stopSession()

            if (stateMutex.isLocked) {
                stateMutex.unlock()
            } else {
                Logger.writer.warn("Unexpected locked mutex in onHceSessionClosed")
            }

            // Deactivation reasons as reported by the HCE service
            val reasonStr = when (reason) {
                // Any reason other than 0 or 1 is logged as unknown.
                0 -> "DEACTIVATION_LINK_LOSS"
                1 -> "DEACTIVATION_DESELECTED"
                else -> "unknown"
            }
            Logger.writer.info("HCE reader closed with reason %s", reasonStr)

            // The emission is launched, not awaited, so the unlock report below runs on the
            // callback's thread and may finish before collectors see Unlocked.
            scope.launch(dispatcherProvider.main()) {
                stateFlow.emit(ConnectionState.Unlocked)
            }

            reportHceUnlock()
        }
    }


    /**
     * BLE counterpart of the HCE listener, with the same locking, stopping and reporting order.
     */
    private fun createReaderCallback(scope: CoroutineScope): ReaderConnectionListener = object : ReaderConnectionListener {
        override fun onReaderConnectionOpened(reader: Reader?, openingType: OpeningType?) {
            Logger.writer.info("reader: %s", reader?.name)
            Logger.writer.info("openingType %s", openingType?.name)

            scope.launch(dispatcherProvider.main()) {
                stateMutex.lock()
                analyticsManager.markConnected()
                stateFlow.emit(ConnectionState.Connected)
            }
        }

        override fun onReaderConnectionFailed(
            reader: Reader?,
            openingType: OpeningType?,
            status: OpeningStatus?
        ) {
            // Releases the mutex if held, but emits no state and leaves scanning and the timeout
            // job running.
            if (stateMutex.isLocked) {
                stateMutex.unlock()
            } else {
                Logger.writer.warn("Unexpected unlocked mutex in onReaderConnectionFailed")
            }
        }

        override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult?) {
            stopSession()

            if (stateMutex.isLocked) {
                stateMutex.unlock()
            } else {
                Logger.writer.warn("Unexpected unlocked mutex in onReaderConnectionClosed")
            }

            Logger.writer.info(
                "Reader %s connection closed with openingResult %s",
                reader?.name,
                openingResult
            )

            // If this wasn't successful, report that!
            if (openingResult?.openingStatus != OpeningStatus.SUCCESS) {
                // A null openingResult also reaches this warning, since its status is then null;
                // either way the session still goes on to Unlocked and the unlock report.
                Logger.writer.warn(
                    "Reader %s had unsuccessful opening attempt: %s",
                    reader,
                    openingResult
                )
            }

            scope.launch(dispatcherProvider.main()) {
                stateFlow.emit(ConnectionState.Unlocked)
            }

            reportReaderUnlock()
        }
    }

    /**
     * For every listed key it compares the SEOS session's last authenticated OID with the key's
     * OID and classifies each match by its audit log. If no key matches, nothing is tracked; any
     * exception, including a failed audit read, is tracked as a failed NFC unlock.
     */
    private fun reportHceUnlock() {
        try {
            val sessionManager = SeosSessionManager({ mobileKeys }, SeosClient.getLogger())

            // Check each mobile key to capture auth info
            mobileKeys.listMobileKeys().forEach { mobileKey ->
                var authenticatedIdentifier = sessionManager.authenticationInfo
                    .lastAuthenticatedOid()

                // If it matches, this should tell us which type
                if (authenticatedIdentifier == mobileKey.identifier.oid()) {
                    // Example: a matching key whose audit log parses to 3 entries is tracked as
                    // "lock"; with 0 entries it is tracked as "updater".
                    val unlockType = if (hasAuditEntries(mobileKey)) {
                        "lock"
                    } else {
                        "updater"
                    }
                    analyticsManager.trackNfcUnlock(unlockType)
                }
            }
        } catch (e: Exception) {
            Logger.writer.error("Error detecting unlock type onHceSessionClosed")
            analyticsManager.trackNfcUnlockFailed()
        }
    }

    /**
     * Same matching and classification as reportHceUnlock, reported as BLE unlock events; a
     * failure is tracked but not logged.
     */
    private fun reportReaderUnlock() {
        try {
            val sessionManager = SeosSessionManager({ mobileKeys }, SeosClient.getLogger())

            // Check each mobile key to capture auth info
            mobileKeys.listMobileKeys().forEach { mobileKey ->
                var authenticatedIdentifier = sessionManager.authenticationInfo
                    .lastAuthenticatedOid()

                // If it matches, this should tell us which type
                if (authenticatedIdentifier == mobileKey.identifier.oid()) {
                    val unlockType = if (hasAuditEntries(mobileKey)) {
                        "lock"
                    } else {
                        "updater"
                    }
                    analyticsManager.trackUnlock(unlockType)
                }
            }
        } catch (e: Exception) {
            analyticsManager.trackUnlockFailed()
        }
    }

    /**
     * A failed read throws here, and both report methods catch it and track a failed unlock.
     */
    @Throws(SeosTransactionException::class)
    fun hasAuditEntries(mobileKey: MobileKey): Boolean {
        // Reads the SEOS audit log of the key; true when it holds parsed entries.
        val data = seosService.readData(mobileKey.identifier, MobileCredentialViewModel.auditLogTag)

        val parseResult = AuditLogParser.parse(AuditResponseReader.read(data))
        Logger.writer.info(
            "Successfully parsed %d audit log entries, and %d failed.",
            parseResult.entries.size,
            parseResult.failures.size
        )

        // Parse failures do not count: 0 entries with 2 failures returns false.
        return parseResult.entries.size > 0
    }

    /**
     * Only emits Reset; scanners and listeners are left as they are.
     */
    suspend fun emitSessionFinished() {
        stateFlow.emit(ConnectionState.Reset)
    }

    /**
     * Suspends the caller for at least two seconds, plus however long collectors take to receive
     * Activating and Activated.
     */
    suspend fun startScan(context: Context, scope: CoroutineScope, timeout: Long) {
        Logger.writer.info("Starting BLE scan with timeout %d", timeout)

        stateFlow.emit(ConnectionState.Activating)

        // Listeners are registered before the scanners start so that any connection they open is
        // delivered.
        readerConnectionCallback.registerReceiver(createReaderCallback(scope))
        hceConnectionCallback.registerReceiver(createHceCallback(scope))

        delay(2000)
        stateFlow.emit(ConnectionState.Activated)

        // The BLE scanner gets a factory for its notification, while the NFC handler gets one
        // built now; each comes from a separate create call.
        bleScanningUseCase.startForegroundScanning {
            ForegroundNotifications.create(context = context)
        }
        nfcScanningUseCase.startForegroundScanning(
            ForegroundNotifications.create(
                context = context
            )
        )

        sessionJob = scope.launch(dispatcherProvider.io()) {
            // A timeout of zero or less skips the wait and goes straight to the timed-out branch.
            if (timeout > 0) {
                delay(timeout)
            }

            // If stopSession cancels this job while withLock waits for an open connection, the
            // wait ends in cancellation and TimedOut is never emitted.
            if (coroutineContext.isActive) {
                stateMutex.withLock {
                    Logger.writer.info("posting TIMED_OUT status")
                    stateFlow.emit(ConnectionState.TimedOut)
                    analyticsManager.trackUnlockCommandTimeout()

                    // stopSession cancels this same job, but it does not suspend, so all its steps
                    // still run before withLock releases the mutex.
                    withContext(dispatcherProvider.default()) {
                        stopSession()
                    }
                }
            }
        }
    }

    /**
     * Emits no state, so the close callbacks and the timeout job emit Unlocked or TimedOut
     * themselves.
     */
    fun stopSession() {
        sessionJob?.cancel()
        bleScanningUseCase.stopForegroundScanning()
        nfcScanningUseCase.stopForegroundScanning()

        readerConnectionCallback.unregisterReceiver()
        hceConnectionCallback.unregisterReceiver()
    }

}
