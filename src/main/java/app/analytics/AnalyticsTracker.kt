/*
 * Reports app events to Firebase Analytics and adds timing parameters built from timestamps that
 * the tracker keeps. The mark methods and resetLaunchTime record instants. The track methods read
 * those instants to compute seconds since launch, or milliseconds since a command or connection,
 * and pass named pairs to report, which builds a Bundle and logs the event. Setting endpointId
 * also tags both Firebase Analytics and Crashlytics with that id. If a timing parameter's mark was
 * never called, an error is logged and the parameter is left out of the event.
 */
package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.Duration
import java.time.Instant
import timber.log.Timber

class AnalyticsTracker(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val firebaseCrashlytics: FirebaseCrashlytics
) {
    /**
     * Set when the tracker is built and again by resetLaunchTime. elapsedSinceLaunch truncates to
     * whole seconds, so 2.9 s is reported as 2.
     */
    private var launchTime = Instant.now()
    /**
     * Null until markCommand or trackUnlockCommand runs, and never cleared afterwards, so later
     * unlock and credential events measure from the most recent command.
     */
    private var commandTime: Instant? = null
    private var connectedTime: Instant? = null
    private var nfcConnectedTime: Instant? = null

    var endpointId: String? = null
        set(value) {
            field = value
            firebaseAnalytics.setUserProperty("endpoint_id", value)
            firebaseCrashlytics.setUserId(value ?: "")
        }

    // Whole seconds since launch
    private fun elapsedSinceLaunch() = Duration.between(launchTime, Instant.now()).seconds

    /**
     * A mark 1.5 s ago gives 1500. A null mark logs an error and returns null, which toBundle then
     * leaves out.
     */
    private fun millisSince(other: Instant?) =
        other?.let {
            Duration.between(other, Instant.now()).toMillis()
        } ?: kotlin.run {
            Timber.e(IllegalArgumentException(), "'other' time value was unexpectedly null.")
            null
        }

    fun trackVerificationSkipped() = report(
        "verification_skipped",
        "time_since_launch" to elapsedSinceLaunch()
    )


    fun trackVerificationSuccess() = report(
        "verification_success",
        "time_since_launch" to elapsedSinceLaunch()
    )

    fun trackAddAdditionalInvitation() = report(
        "add_additional_invitation"
    )

    fun resetLaunchTime() {
        launchTime = Instant.now()
    }

    fun markConnected() {
        connectedTime = Instant.now()
    }

    /**
     * Reads commandTime and connectedTime, so markCommand and markConnected must run earlier for
     * both durations to appear.
     */
    fun trackUnlock(deviceType: String = "") = report(
        "unlock",
        "time_since_launch" to elapsedSinceLaunch(),
        "device_type" to deviceType,
        "time_since_command" to millisSince(commandTime),
        "time_since_connected" to millisSince(connectedTime),
    )

    fun markCommand() {
        commandTime = Instant.now()
    }

    fun trackCredentialNotReceived() = report(
        "credential_not_received",
        "time_since_launch" to elapsedSinceLaunch(),
    )

    fun trackCredentialReceived() = report(
        "credential_received",
        "time_since_launch" to elapsedSinceLaunch(),
        "time_since_command" to millisSince(commandTime),
    )

    fun trackCredentialRemoved() = report(
        "credential_removed",
    )

    fun trackDeclinedEula() = report(
        "declined_eula",
    )

    fun trackDontHaveInvitationCode() = report(
        "dont_have_invitation_code",
    )

    fun trackEndpointUninstalled() = report(
        "endpoint_uninstalled",
    )

    fun trackInvitationCodeFromLink() = report(
        "invitation_code_from_link",
    )

    fun trackLikertSurveyFeedback() = report(
        "likert_survey_feedback",
    )

    fun markNfcConnected() {
        nfcConnectedTime = Instant.now()
    }

    /**
     * Shares commandTime with trackUnlock but measures the connection time from markNfcConnected.
     */
    fun trackNfcUnlock(deviceType: String = "") = report(
        "nfc_unlock",
        "time_since_launch" to elapsedSinceLaunch(),
        "device_type" to deviceType,
        "time_since_command" to millisSince(commandTime),
        "time_since_connected" to millisSince(nfcConnectedTime),
    )

    fun trackNfcUnlockFailed() = report(
        "nfc_unlock_failed",
    )

    fun trackNoInvitationCodeFromLink() = report(
        "no_invitation_code_from_link",
    )

    fun trackPersonalizationFailure() = report(
        "personalization_failure",
        "time_since_launch" to elapsedSinceLaunch(),
    )

    fun trackPersonalizationSuccess() = report(
        "personalization_success",
        "time_since_launch" to elapsedSinceLaunch(),
    )

    fun trackRadioSensitivityChange() = report(
        "radio_sensitivity_change",
    )

    /**
     * The command time is stamped before the event is reported.
     */
    fun trackUnlockCommand() = markCommand().also {
        report(
            "unlock_command",
            "time_since_launch" to elapsedSinceLaunch(),
        )
    }

    fun trackUnlockFailed() = report(
        "unlock_failed",
    )

    fun trackUnlockCommandTimeout() = report(
        "unlock_command_timeout",
    )

    fun trackVerificationFailure() = report(
        "verification_failure",
        "time_since_launch" to elapsedSinceLaunch(),
    )

    /**
     * Every track method ends here, and the debug log prints the built bundle rather than the raw
     * pairs.
     */
    private fun report(eventName: String, vararg params: Pair<String, Any?>) {
        val bundle = params.toBundle()
        Timber.d("AnalyticsManager recorded %s with parameters: %s", eventName, bundle)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    // Null values are left out of the bundle
    private fun Array<out Pair<String, Any?>>.toBundle(): Bundle =
        Bundle().apply {
            // Any Number is stored as a Long, so fractional values lose their fraction. Values of
            // other non-null types are stored through toString.
            forEach { (key, value) ->
                @Suppress("IMPLICIT_CAST_TO_ANY")
                when (value) {
                    is String -> putString(key, value)
                    is Number -> putLong(key, value.toLong())
                    is Boolean -> putBoolean(key, value)
                    else -> if (value != null) putString(key, value.toString())
                }
            }
        }

    companion object
}
