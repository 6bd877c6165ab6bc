/*
 * Shows the app's settings as a preference screen whose layout comes from one of four XML
 * resources, chosen by two flags: whether resident managed access is on and whether mobile keys
 * are available. Two activity-scoped view models supply those flags through LiveData, and any
 * change from either one rebuilds the whole screen. Preference clicks arrive by key in
 * onPreferenceStartFragment and become navigation actions, browser intents, a settings refresh or
 * a call on the host. The host must implement Listener, which also learns when the screen closes.
 */
package com.assaabloy.accentra.access.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.ui.web.RMAFragment
import app.credential.AccessSettingsViewModel
import app.credential.MobileCredentialViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import pages.WebPage

class SettingsFragment : PreferenceFragmentCompat(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Callbacks the hosting activity provides: onClosed after the fragment detaches outside a
     * state save, and onRegisterMobileKeys when the matching preference is clicked.
     */
    interface Listener {
        fun onClosed()
        fun onRegisterMobileKeys()
    }

    private var listener: Listener? = null

    private val accessViewModel: AccessSettingsViewModel by activityViewModel()
    private val credentialViewModel: MobileCredentialViewModel by activityViewModel()

    override fun onAttach(context: Context) {
        // The cast throws ClassCastException when the host context does not implement Listener, so
        // only such hosts can attach this fragment.
        listener = context as Listener
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = super.onCreateView(inflater, container, savedInstanceState).apply {
        background = ResourcesCompat.getDrawable(requireContext().resources, R.drawable.full_screen_background_dimmed, null)
    }

    override fun onDetach() {
        super.onDetach()
        // The host is told the screen closed only when it is removed while the activity lives, not
        // when the activity is torn down (state saved), since onClosed navigates.
        if (!isStateSaved) listener?.onClosed()
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val controller = findNavController()

        // Known keys each run one action and return true, so the click counts as handled; any
        // other key returns false and is left to the library's default handling.
        return when (pref.key) {
            "register_mobile_keys" -> {
                listener?.onRegisterMobileKeys()
                true
            }
            "mobile_keys_settings" -> {
                controller.navigate(R.id.action_settings_to_keySettings)
                true
            }
            "support" -> {
                controller.navigate(R.id.action_keySettings_to_siteSpecificSupport)
                true
            }
            "rma_help" -> {
                controller.navigate(R.id.action_settings_to_rma, RMAFragment.createArguments(WebPage.HELP.route()))
                true
            }
            "log_out_rma" -> {
                // Nothing on screen changes here directly; any reload arrives through the
                // rmaSettingsLiveData observer set up in onCreatePreferences.
                accessViewModel.refreshSettings()
                true
            }
            "mobile_keys_help" -> {
                controller.navigate(R.id.action_settings_to_mobileHelp)
                true
            }
            "privacy_policy" -> {
                startActivity(Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(getString(R.string.privacy_policy_url))))
                true
            }
            "eula" -> {
                startActivity(Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(getString(R.string.eula_url))))
                true
            }
            else -> false
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // No screen is set here directly: the observers follow the fragment's lifecycle, so the
        // first LiveData value delivered once it is started loads the screen, and each later value
        // from either source reloads it.
        credentialViewModel.keysAvailable.observe(this) {
            updateSummary(rootKey)
        }
        accessViewModel.rmaSettingsLiveData.observe(this) {
            updateSummary(rootKey)
        }
    }

    // Loads the preference screen matching the current RMA and mobile key state
    private fun updateSummary(rootKey: String?) {
        val rmaEnabled = accessViewModel.isResidentManagedAccess()
        // A null value, such as before keys are first known, counts as no keys.
        val mobileKeysEnabled = credentialViewModel.keysAvailable.value == true

        // The four branches cover every pair of flags, and setPreferencesFromResource replaces the
        // whole hierarchy; for example, RMA on with keysAvailable still null loads
        // rma_on_credentials_off.
        when {
            rmaEnabled && mobileKeysEnabled -> {
                setPreferencesFromResource(R.xml.rma_on_credentials_on, rootKey)
            }
            rmaEnabled && !mobileKeysEnabled -> {
                setPreferencesFromResource(R.xml.rma_on_credentials_off, rootKey)
            }
            !rmaEnabled && mobileKeysEnabled -> {
                setPreferencesFromResource(R.xml.rma_off_credentials_on, rootKey)
            }
            !rmaEnabled && !mobileKeysEnabled -> {
                setPreferencesFromResource(R.xml.rma_off_credentials_off, rootKey)
            }
        }
    }
}
