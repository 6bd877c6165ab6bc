/*
 * Shows a single action card whose subtitle depends on whether the activity-scoped RMA settings
 * have a non-blank value. Tapping the card navigates to one of two destinations, chosen by the
 * view model's resident-managed check. The binding is created in onCreateView and cleared in
 * onDestroyView. Both the observer and the click handler run only while it exists.
 */
package com.assaabloy.accentra.access.ui.access

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.credential.AccessSettingsViewModel
import app.ui.binding.CardActionBinding
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.model.hasNonBlankValue
import com.assaabloy.accentra.access.ui.web.RMAFragment
import pages.WebPage
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class RmaActionsFragment : Fragment() {
    private val viewModel by activityViewModel<AccessSettingsViewModel>()
    private var binding: CardActionBinding? = null

    private fun getBinding(): CardActionBinding = binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = CardActionBinding.inflate(layoutInflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates at onDestroyView, keeping getBinding
        // calls inside the binding's lifetime; a null settings value throws on the !! below.
        viewModel.rmaSettingsLiveData.observe(viewLifecycleOwner) { settings ->
            val text = if (settings!!.hasNonBlankValue() == true) {
                R.string.rma_show_configured
            } else {
                R.string.rma_show_new
            }
            getBinding().subtitleText.text = getString(text)
        }
        // Define click listener for the RMA action
        getBinding().cardLayout.setOnClickListener {
            // The check runs on each click, not once, so it reflects the view model's state at tap
            // time.
            if (viewModel.isResidentManagedAccess()) {
                // The dashboard route is passed as arguments to the RMA web screen; the other
                // branch navigates with no arguments.
                val args = RMAFragment.createArguments(WebPage.DASHBOARD.route())
                findNavController().navigate(R.id.action_to_rma_dashboard, args)
            } else {
                findNavController().navigate(R.id.action_wallet_to_rma)
            }
        }
    }
}
