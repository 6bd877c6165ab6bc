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
import org.koin.core.annotation.KoinInternalApi
import app.belnoren.storage.EulaPreferences

class DoorbirdFragment : Fragment() {
    private var _binding: ScrollActionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; other access throws NullPointerException.
     */
    private val binding: ScrollActionBinding get() = _binding!!

    private var listener: Listener? = null
    @OptIn(KoinInternalApi::class)
    private val preferences: EulaPreferences by lazy {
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
        // Notifies the host whichever button was pressed, if any; not while the host is being torn
        // down (state saved), when navigating would throw.
        if (!isStateSaved) listener?.onClosed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ScrollActionBinding.inflate(layoutInflater, container, false)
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

            // The integration is marked enabled only when the DoorBird app is installed; otherwise
            // its store page is opened.
            if (InstallHelper.isInstalled(activity)) {
                preferences.setEndpointInstalled()
                InstallHelper.launch(requireActivity())
            } else InstallHelper.openStorePage(activity)

            // Posted as true on both branches, including when only the store page was opened.
            setFragmentResult(
                "installation_result",
                bundleOf("installation_result" to true)
            )
        }
        binding.secondaryButton.setOnClickListener {
            InstallHelper.openStorePage(requireActivity())
        }
    }

    interface Listener {
        fun onClosed()
    }
}
