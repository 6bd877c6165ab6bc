/*
 * Picks the first onboarding screen from the launch intent, then follows the view model's
 * installStatus and swaps the fragment in R.id.container for each state. The show helper compares
 * the class of the fragment on screen, so a state delivered again does not replace an identical
 * screen. The same result decides whether the retry wait starts. The final states either start the
 * main screen or leave, and a permission result moves the flow on to the first unlock.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.credential.InstallViewModel
import app.keys.endpoint.EndpointState
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.ui.MainActivity
import com.assaabloy.accentra.access.ui.access.AccessUnlockFragment
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Leads through the onboarding screens in [R.id.container], one per [EndpointState] of the shared
 * [InstallViewModel]. Starts on code entry when an invitation code arrives by extra or link.
 */
class EndpointActivity : AppCompatActivity() {
    /**
     * Holds the extra and link-parameter names this activity reads, the two permission request
     * codes it reacts to, and the timeout for the retry wait.
     */
    companion object {
        private const val SHOW_EULA_EXTRA = "show_eula"
        private const val FROM_SPLASH_EXTRA = "from_splash"
        private const val INVITATION_CODE_EXTRA = "invitation_code_extra"
        private const val INVITATION_CODE_PARAM = "invitation_code"
        private const val PERMISSION_REQUEST_CODE = 8714
        private const val LOCATION_PERMISSION_REQUEST_CODE = 8713
        private const val INSTALL_RESULT_TIMEOUT = 30000L

        /**
         * Both flags default to false. Such an intent carries no invitation code, so it opens code
         * entry unless showEula is true.
         */
        fun createIntent(context: Context, showEula: Boolean = false, fromSplash: Boolean = false): Intent =
            Intent(context, EndpointActivity::class.java)
                .putExtra(SHOW_EULA_EXTRA, showEula)
                .putExtra(FROM_SPLASH_EXTRA, fromSplash)
    }

    private val viewModel: InstallViewModel by viewModel()
    private val analyticsTracker: AnalyticsTracker by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_endpoint)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // screen that was shown.
        if (savedInstanceState == null) {
            val invitationCode = readInvitationCode()
            show(
                when {
                    invitationCode != null -> CodeEntryFragment.newInstance(invitationCode)
                    intent.getBooleanExtra(SHOW_EULA_EXTRA, false) -> WelcomeFragment.newInstance()
                    else -> CodeEntryFragment.newInstance(null)
                }
            )
        }
        // The observer is registered on every creation and bound to this lifecycle. The current
        // state therefore arrives again after recreation, and show ignores it when that screen is
        // already shown.
        viewModel.installStatus.observe(this, ::onInstallStatus)
    }

    private fun readInvitationCode(): String? {
        // An extra wins over a link and is returned as it is. A link's parameter counts only when
        // it is non-empty, and both link outcomes are tracked.
        intent.getStringExtra(INVITATION_CODE_EXTRA)?.let { return it }
        val link = intent.data ?: return null
        val invitationCode = link.getQueryParameter(INVITATION_CODE_PARAM)
        if (invitationCode.isNullOrEmpty()) {
            analyticsTracker.trackNoInvitationCodeFromLink()
            return null
        }
        analyticsTracker.trackInvitationCodeFromLink()
        return invitationCode
    }

    private fun onInstallStatus(state: EndpointState) {
        Logger.debug("Install status: %s", state)
        when (state) {
            EndpointState.USER_GETS_STARTED -> show(EulaFragment.newInstance())
            EndpointState.USER_ACCEPTS_INSTALL -> show(EndpointFragment.create())
            EndpointState.CODE_DISCOVERED -> show(CodeEntryFragment.newInstance(null))
            EndpointState.INSTALLING -> show(EndpointPersonalizingFragment.newInstance())
            // The wait starts only when the screen actually changed, so an INSTALL_RETRY delivered
            // again does not start a second wait.
            EndpointState.INSTALL_RETRY -> if (show(EndpointPersonalizingFragment.newInstance())) {
                viewModel.waitForInstallResult(INSTALL_RESULT_TIMEOUT, true)
            }
            EndpointState.INSTALLATION_COMPLETED, EndpointState.INSTALLED_NEEDS_PERMISSIONS ->
                show(EndpointPersonalizedFragment.newInstance())
            EndpointState.ERROR -> show(EndpointPersonalizationFailedFragment.newInstance())
            EndpointState.INSTALL_TIMED_OUT -> show(LinkingTimedOutFragment.newInstance())
            EndpointState.INSTALLED_HASNT_UNLOCKED -> show(AccessUnlockFragment.newInstance())
            EndpointState.INSTALLED, EndpointState.UPDATE_COMPLETED -> {
                startActivity(MainActivity.createIntent(this))
                finish()
            }
            // Declining the EULA at first launch leaves the app, elsewhere only onboarding.
            EndpointState.NOT_INSTALLED ->
                if (intent.getBooleanExtra(FROM_SPLASH_EXTRA, false)) finishAffinity() else finish()
            else -> Logger.debug("Unhandled state in EndpointActivity: %s", state)
        }
    }

    /**
     * Returns false when the screen already shows [fragment]'s class (a state delivered again
     * after the activity is recreated).
     */
    private fun show(fragment: Fragment): Boolean {
        // Classes are compared, not arguments, so a CodeEntryFragment with a code counts as the
        // same screen as one without.
        if (supportFragmentManager.findFragmentById(R.id.container)?.javaClass == fragment.javaClass) {
            return false
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The personalized screen asks for the permissions; the first unlock is tried next.
        if (requestCode == PERMISSION_REQUEST_CODE || requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Grant results are not checked, so either request code moves the flow to the
            // first-unlock screen.
            viewModel.installStatus.value = EndpointState.INSTALLED_HASNT_UNLOCKED
        }
    }
}
