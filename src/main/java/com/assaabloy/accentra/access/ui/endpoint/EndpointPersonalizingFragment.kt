/*
 * Shows a fixed inflated layout with no listeners or view model; it only inflates the view and
 * drops the binding when that view is destroyed.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.LottieEmptyBinding

class EndpointPersonalizingFragment : Fragment() {
    private var binding: LottieEmptyBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LottieEmptyBinding.inflate(layoutInflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        fun newInstance() = EndpointPersonalizingFragment()
    }
}
