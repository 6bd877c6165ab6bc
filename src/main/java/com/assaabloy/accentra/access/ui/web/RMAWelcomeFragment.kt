/*
 * Shows a one-button screen that leads into the resident-managed web flow. When the view is
 * created, it asks its own fragment-scoped AccessSettingsViewModel whether resident managed access
 * applies and, if so, goes straight to credential settings. Otherwise, the button moves on to the
 * web fragment.
 */
package com.assaabloy.accentra.access.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.assaabloy.accentra.access.R
import app.ui.binding.ConstraintLayoutBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.credential.AccessSettingsViewModel

class RMAWelcomeFragment : Fragment() {
    private var _binding: ConstraintLayoutBinding? = null

    private val binding: ConstraintLayoutBinding
        get() = _binding!!

    private val viewModel by viewModel<AccessSettingsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ConstraintLayoutBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This check runs each time the view is created, not just once for the fragment.
        if (viewModel.isResidentManagedAccess()) {
            findNavController().navigate(R.id.singletonNavigateToCredentialSettings)
        }

        binding.button.setOnClickListener(this::navigateForward)
    }

    /**
     * The view parameter is unused; it is there so that the method can be passed as the click
     * listener.
     */
    private fun navigateForward(view: View) {
        findNavController().navigate(R.id.residentManagedAccessToWebFragment)
    }
}
