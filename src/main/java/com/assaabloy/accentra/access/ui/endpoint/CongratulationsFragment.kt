/*
 * Shows a final screen whose button takes the user back to MainActivity. goHome logs the event,
 * starts MainActivity from its createIntent and then finishes the hosting activity, so Back does
 * not return to it. The view binding exists only between onCreateView and onDestroyView.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.NestedScrollImageBinding
import com.assaabloy.accentra.access.ui.MainActivity
import logging.Logger

class CongratulationsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws outside that window.
     */
    private var binding: NestedScrollImageBinding? = null

    private fun getBinding(): NestedScrollImageBinding {
        return binding!!
    }

    private fun goHome() {
        Logger.log("onGoHome")

        startActivity(MainActivity.createIntent(requireContext()))
        requireActivity().finish()
    }

    private fun onGoHomeClicked(view: View) {
        goHome()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = NestedScrollImageBinding.inflate(layoutInflater, container, false)

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().button.setOnClickListener(this::onGoHomeClicked)
    }

    companion object {
        fun newInstance(): CongratulationsFragment {
            return CongratulationsFragment()
        }
    }
}
