/*
 * Shows a screen whose single action button passes the host activity to the injected
 * PermissionHelper to request permissions; what follows that request is left to the helper. The
 * view binding is created in onCreateView, cleared in onDestroyView and read through getBinding,
 * which throws when no view exists.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.ScrollDetailBinding
import org.koin.android.ext.android.inject
import app.permission.PermissionHelper

class EndpointPersonalizedFragment : Fragment() {
    private val permissionHelper: PermissionHelper by inject()

    private var binding: ScrollDetailBinding? = null

    private fun getBinding(): ScrollDetailBinding {
        return binding!!
    }

    private fun proceedToApp() {
        // requireActivity throws if the fragment is detached; here it is reached only through the
        // continue button's click handler.
        permissionHelper.requestPermissions(requireActivity())
    }

    private fun onContinueClicked(view: View) {
        proceedToApp()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ScrollDetailBinding.inflate(layoutInflater, container, false)

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = getBinding()

        binding.actionButton.setOnClickListener(this::onContinueClicked)
    }

    companion object {
        fun newInstance(): EndpointPersonalizedFragment {
            return EndpointPersonalizedFragment()
        }
    }
}
