/*
 * Shows the lock settings screen, fills it with installed-endpoint details and the current
 * credential list, and reacts to credential and navigation actions. Preferences are inflated from
 * XML in onCreatePreferences, and activity-scoped view models are observed to update value rows,
 * rebuild the credentials category and show removal dialogs. Clicks on sync, remove and
 * compatibility rows run listener fields. The remove flow and the no-keys dialog hand control back
 * to the host activity through RemovalListener, which must be available from onAttach onward.
 */
package com.assaabloy.accentra.access.ui.settings

import app.analytics.AnalyticsTracker
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import app.ui.binding.LinearButtonBinding
import app.ui.binding.LinearButtonsBinding
import app.ui.binding.SingleButtonBinding
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.ui.views.ValuePreference
import app.credential.InstallViewModel
import app.credential.MobileCredentialViewModel
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

@Suppress("EXPERIMENTAL_API_USAGE")
class LockSettingsFragment : PreferenceFragmentCompat(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Implemented by the host activity; called after uninstall is confirmed and when the no-keys
     * dialog is closed.
     */
    interface RemovalListener {
        fun onHomeRequested()
    }

    private val analyticsTracker by inject<AnalyticsTracker>()
    /**
     * Both view models are scoped to the activity, so other screens of the same activity share
     * their state.
     */
    private val installViewModel by activityViewModel<InstallViewModel>()
    private val credentialViewModel by activityViewModel<MobileCredentialViewModel>()
    /**
     * Set in onAttach; null until then, so the safe calls below do nothing if it is missing.
     */
    private var callbacks: RemovalListener? = null

    override fun onAttach(context: Context) {
        // The host context must implement RemovalListener, or this cast throws ClassCastException
        // when the fragment is attached.
        callbacks = context as RemovalListener
        super.onAttach(context)
    }

    // Opens one of the sub-level screens
    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference
    ): Boolean {
        val navController = findNavController()

        Logger.log("onPreferenceStartFragment with pref: %s", pref)

        // Keys must match the preference keys in the XML; returning true marks the click as
        // handled here, and false leaves it unhandled.
        return when (pref.key) {
            "add_keys" -> {
                analyticsTracker.trackAddAdditionalInvitation()
                // Passes the value 2 under "endpointData" to the QR screen.
                navController.navigate(
                    R.id.action_lockSettingsFragment_to_qrFragment,
                    bundleOf("endpointData" to 2)
                )
                true
            }

            "leave_feedback" -> {
                navController.navigate(R.id.action_lockSettingsFragment_to_leaveFeedbackFragment)
                true
            }

            "diagnostics" -> {
                navController.navigate(R.id.action_lockSettingsFragment_to_diagnosticsFragment)
                true
            }

            else -> {
                false
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before any findPreference call, or those lookups return null.
        setPreferencesFromResource(R.xml.lock_settings, rootKey)

        val endpointIdPreference = findPreference<ValuePreference>("endpoint_id")
        val appletVersionPreference = findPreference<ValuePreference>("se_applet_version")

        // The result arrives asynchronously through the installedEndpoint observer below, which
        // fills both value rows on each emission.
        installViewModel.checkInstallStatus()

        installViewModel.installedEndpoint.observe(this, {
            endpointIdPreference?.setValue(it.seosId)
            appletVersionPreference?.setValue(it.endpointAppVersion)
        })

        credentialViewModel.keyRemoval.observe(this, {
            val remainingKeys = it.remainingKeys

            // A null count means this removal was already handled, so no dialog is shown.
            remainingKeys?.let {
                Logger.log("Key removed event. Remaining keys: %d", it)

                // No keys left after removal, otherwise some keys remain
                if (it == 0) {
                    showNoKeysDialog()
                } else {
                    showKeysRemainingDialog()
                }
            }
        })

        val appVersionPref = findPreference<ValuePreference>("app_version")
        appVersionPref?.setValue("1.12.6")
        // Sync and remove are looked up inside the credentials category; if the category is
        // missing, all three are null and every later step on them is skipped.
        val cred = findPreference<PreferenceCategory>("credentials")
        val sync = cred?.findPreference<Preference>("synchronize_credentials")
        val remove = cred?.findPreference<Preference>("remove_credentials")

        sync?.onPreferenceClickListener = onSynchronizeClick
        // The remove listener is attached only when keys exist at creation; otherwise the row is
        // hidden, and it stays hidden when observeKeys re-adds it.
        if (credentialViewModel.keys.value!!.size > 0) {
            remove?.onPreferenceClickListener = onRemoveCredentialsClick
        } else {
            remove?.isVisible = false
        }

        observeKeys(cred, sync, remove)

        findPreference<Preference>("compatibility_link")?.onPreferenceClickListener =
            onCompatibilityClick
    }

    /**
     * Only asks for a refresh; the new list reaches the observer in observeKeys, which rebuilds
     * the rows and shows the synced toast.
     */
    private val onSynchronizeClick = Preference.OnPreferenceClickListener {



        credentialViewModel.updateKeys()
        true

    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it.
     */
    private val onRemoveCredentialsClick = Preference.OnPreferenceClickListener {
        val dialog = Dialog(requireActivity())

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)

        val lockSettingsDialogBinding = LinearButtonsBinding.inflate(layoutInflater)
        dialog.setContentView(lockSettingsDialogBinding.root)

        val removeCredentialsBtn = lockSettingsDialogBinding.confirmRemoveAccessButton
        val cancelBtn = lockSettingsDialogBinding.dialogCloseButtonMaterial

        // Dismisses first, then stops key updates, uninstalls and asks the host to go home, in
        // that order.
        removeCredentialsBtn.setOnClickListener {
            dialog.dismiss()

            analyticsTracker.trackEndpointUninstalled()

            credentialViewModel.cancelEndpointUpdates()

            installViewModel.uninstallEndpoint()
            callbacks?.onHomeRequested()
        }

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        true

    }

    private val onCompatibilityClick = Preference.OnPreferenceClickListener {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse("https://www.vendor.example/en/commercial-locks-products/access-control/compatibility")
        startActivity(intent)
        true
    }

    /**
     * Only its single button closes it, and that also sends the user home, since no keys are left.
     */
    private fun showNoKeysDialog() {
        val dialog = Dialog(requireActivity())

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)

        val noKeysDialogBinding = LinearButtonBinding.inflate(layoutInflater)
        dialog.setContentView(noKeysDialogBinding.root)

        val noKeysBtn = noKeysDialogBinding.button

        noKeysBtn.setOnClickListener {
            dialog.dismiss()

            callbacks?.onHomeRequested()
        }

        dialog.show()
    }

    /**
     * Closing it keeps the user on this screen.
     */
    private fun showKeysRemainingDialog() {
        val dialog = Dialog(requireActivity())

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)

        val keysRemainingDialogBinding = SingleButtonBinding.inflate(layoutInflater)
        dialog.setContentView(keysRemainingDialogBinding.root)

        val keysRemainingBtn = keysRemainingDialogBinding.actionButton

        keysRemainingBtn.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Rebuilds the credentials category on every key-list delivery, with one row per key followed
     * by the sync and remove rows.
     */
    private fun observeKeys(
        cred: PreferenceGroup?,
        sync: Preference?,
        remove: Preference?
    ) {
        // Captured by the observer lambda, so the flag persists across deliveries for the lifetime
        // of this observer.
        var isFirstLoad = true

        credentialViewModel.keys.observe(this, {
            // Clears sync and remove too, which is why they are re-added after the key rows.
            cred?.removeAll()

            it.forEachIndexed { i, key ->
                val preference = ValuePreference(requireContext(), null)
                    .apply {
                        title = key.label ?: ""
                        setValue(key.cardNumber ?: "")
                        // Keys keep list order; for 3 keys the orders are 0, 1 and 2, then sync
                        // gets 4 and remove gets 5, placing both last.
                        order = i
                    }

                cred?.addPreference(preference)
            }

            sync?.order = it.size + 1
            remove?.order = it.size + 2

            cred?.apply {
                sync?.let { addPreference(it) }
                remove?.let { addPreference(it) }
            }

            // The first delivery is the initial load, later ones follow a sync
            if (isFirstLoad) {
                isFirstLoad = false
            } else {
                Toast.makeText(context, R.string.cred_synced, Toast.LENGTH_SHORT).show()
            }
        })

        // Requests a refresh once the observer is registered; any delivery after the first one
        // shows the synced toast.
        credentialViewModel.updateKeys()
    }
}
