/*
 * Shows the first install screen with one continue button. On click it reads EULA acceptance from
 * EulaPreferences and calls one of two InstallViewModel methods on the activity-scoped model:
 * onUserAcceptsInstall when already accepted, else onUserGetsStarted. Acceptance is written by
 * EulaFragment, so a user who accepted once gets the accepted path.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.credential.InstallViewModel
import app.belnoren.storage.EulaPreferences
import app.ui.binding.NestedScrollDetailBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class WelcomeFragment : Fragment() {

    private var binding: NestedScrollDetailBinding? = null
    private val preferences: EulaPreferences by inject()
    private val viewModel: InstallViewModel by activityViewModel()

    /**
     * Throws if read outside the view's lifetime, between onCreateView and onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NestedScrollDetailBinding.inflate(layoutInflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.button.setOnClickListener { onContinueClicked(it) }
    }

    private fun onContinueClicked(view: View) {
        // Read at click time rather than at view creation, so an acceptance stored by EulaFragment
        // earlier in the session is seen.
        val isEulaAccepted = preferences.isAccepted()
        with(viewModel) {
            if (isEulaAccepted) {
                onUserAcceptsInstall()
            } else {
                onUserGetsStarted()
            }
        }
    }

    companion object {
        fun newInstance() = WelcomeFragment()
    }
}
