/*
 * Routes the user based on the access settings. It observes the activity-scoped settings LiveData,
 * and on each value it navigates to the dashboard web page when isResidentManagedAccess() holds,
 * or to the about-application screen otherwise. The observer is bound to the view lifecycle, so it
 * runs from onViewCreated until onDestroyView.
 */
package com.assaabloy.accentra.access.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.assaabloy.accentra.access.R
import app.ui.binding.FragmentHostBinding
import app.credential.AccessSettingsViewModel
import com.assaabloy.accentra.access.ui.web.RMAFragment
import pages.WebPage
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class RmaHomeFragment : Fragment() {
    private var _binding: FragmentHostBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws on
     * the null backing field.
     */
    private val binding: FragmentHostBinding
        get() = _binding!!

    /**
     * Activity-scoped, so this fragment shares the instance the activity's other fragments use.
     */
    private val viewModel: AccessSettingsViewModel by activityViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHostBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeResults()
    }

    private fun observeResults() {
        // One observer on the settings: each stored value routes by isResidentManagedAccess().
        viewModel.rmaSettingsLiveData.observe(viewLifecycleOwner) { config ->
            if (viewModel.isResidentManagedAccess()) {
                // RMAFragment builds the arguments that carry the dashboard route.
                val bundle = RMAFragment.createArguments(WebPage.DASHBOARD.route())
                findNavController().navigate(R.id.rmaDashboard, bundle)
            } else {
                findNavController().navigate(R.id.aboutApplication)
            }
        }
    }
}
