/*
 * Shows a screen with two buttons: the first tells the shared install view model that a code was
 * discovered, and the second logs an analytics event and opens a title-less confirmation dialog.
 * The view binding is created in onCreateView and cleared in onDestroyView, so it may only be read
 * between those calls.
 */
package com.assaabloy.accentra.access.ui.endpoint

import app.analytics.AnalyticsTracker
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import app.ui.binding.ConfirmRowBinding
import app.ui.binding.NestedScrollButtonBinding
import app.credential.InstallViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EndpointFragment : Fragment() {

    companion object{
        fun create() : EndpointFragment {
            return EndpointFragment()
        }
    }

    private var _binding: NestedScrollButtonBinding? = null
    /**
     * Unwraps _binding with !!, so reading it before onCreateView or after onDestroyView throws.
     */
    private val binding: NestedScrollButtonBinding
        get() = _binding!!

    private val trackerService: AnalyticsTracker by inject()
    /**
     * sharedViewModel scopes the view model to the host activity, so other fragments there get the
     * same instance.
     */
    private val viewModel: InstallViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NestedScrollButtonBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view hierarchy be released while the fragment instance
        // lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.button.setOnClickListener {
            viewModel.onCodeDiscovered()
        }

        binding.button2.setOnClickListener {
            trackerService.trackDontHaveInvitationCode()
            showDialog()
        }
    }

    fun showDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val confirmRow = ConfirmRowBinding.inflate(layoutInflater)
        dialog.setContentView(confirmRow.root)

        // Tapping the content area or the confirm button only dismisses the dialog and reports
        // nothing back.
        confirmRow.contentLayout.setOnClickListener {
            dialog.dismiss()
        }
        confirmRow.confirmButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
