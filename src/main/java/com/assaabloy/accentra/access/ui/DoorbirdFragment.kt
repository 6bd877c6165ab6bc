package com.assaabloy.accentra.access.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.ui.binding.ScrollActionBinding
import install.InstallHelper
import org.koin.android.ext.android.getKoinScope
import app.belnoren.storage.EulaPreferences

class DoorbirdFragment : Fragment() {
    private var _binding: ScrollActionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; other access throws NullPointerException.
     */
    private val binding: ScrollActionBinding get() = _binding!!

    private var listener: Listener? = null
    private val viewModel: EulaPreferences by lazy {
        getKoinScope().get<EulaPreferences>()
    }

    override fun onAttach(context: Context) {
        // The host context must implement Listener, or the cast throws ClassCastException on
        // attach.
        listener = context as Listener
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        // Notifies the host on every detach, whichever button was pressed, if any.
        listener?.onClosed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScrollActionBinding.inflateAttached(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.primaryButton.setOnClickListener{
            val activity = requireActivity()

            // The EULA is accepted only when installation is already enabled; otherwise enabling
            // is just requested.
            if (InstallHelper.isEnabled(activity)) {
                viewModel.acceptEula()
                InstallHelper.enable(requireActivity())
            } else InstallHelper.requestEnable(activity)

            // Posted as true on both branches, including when enabling was only requested.
            setFragmentResult(
                "installation_result",
                bundleOf("installation_result" to true)
            )
        }
        binding.secondaryButton.setOnClickListener {
            val activity = requireActivity()
            InstallHelper.requestEnable(activity)
        }
    }

    interface Listener {
        fun onClosed()
    }
}
