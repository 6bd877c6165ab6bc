/*
 * Lets the user correct an invitation code and retry installing it, or open a help dialog. Retry
 * sends the field's text to installEndpoint on the activity-scoped InstallViewModel, the same call
 * CodeEntryFragment makes. When the view is created, the field is filled from the view model's
 * installCode if that is not empty. The fragment then watches edits and enables retry only at
 * exactly 19 characters.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import app.ui.binding.CompatLinearBinding
import app.ui.binding.PersonalizationFailedBinding
import app.credential.InstallViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class EndpointPersonalizationFailedFragment : Fragment(), TextWatcher {
    private val viewModel: InstallViewModel by activityViewModel()

    /**
     * Valid only between onCreateView and onDestroyView; the !! in getBinding and in onTextChanged
     * throws outside that window.
     */
    private var binding: PersonalizationFailedBinding? = null

    private fun getBinding(): PersonalizationFailedBinding {
        return binding!!
    }

    private fun onRetryClicked(v: View) {
        submitCode()
    }

    private fun onHelpClicked(v: View) {
        showHelpDialog()
    }

    private fun submitCode() {
        val invitationCode = getBinding().inviteCodeInput.text.toString()
        viewModel.installEndpoint(invitationCode)
    }

    /**
     * Builds a new title-less dialog from the help layout on each call; its header and its action
     * button both just dismiss it.
     */
    private fun showHelpDialog() {
        val dialog = Dialog(requireContext())

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val helpBinding = CompatLinearBinding.inflate(layoutInflater)

        dialog.setContentView(helpBinding.root)

        helpBinding.headerLayout.setOnClickListener { view ->
            onDismissClicked(dialog, view)
        }

        helpBinding.actionButton.setOnClickListener { view ->
            onCloseClicked(dialog, view)
        }

        dialog.show()
    }

    private fun onCloseClicked(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun onDismissClicked(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = PersonalizationFailedBinding.inflate(layoutInflater, container, false)

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = getBinding()

        binding.secondButton.setOnClickListener(this::onRetryClicked)
        binding.firstButton.setOnClickListener(this::onHelpClicked)

        // Only a non-null, non-empty stored code replaces the field's text; otherwise the field
        // keeps its layout content.
        viewModel.installCode.value?.let {
            if (it.isNotEmpty()) {
                binding.inviteCodeInput.setText(viewModel.installCode.value)
            }
        }

        // Attached after the prefill, so the watcher reacts only to later edits, and the prefill
        // itself does not change the retry button's state.
        binding.inviteCodeInput.addTextChangedListener(this@EndpointPersonalizationFailedFragment)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.toString()?.let {
            // For example, a 19-character code enables retry, and deleting one character disables
            // it again.
            binding!!.secondButton.isEnabled = it.length == 19
        }
    }

    companion object {
        fun newInstance(): EndpointPersonalizationFailedFragment {
            return EndpointPersonalizationFailedFragment()
        }
    }
}
