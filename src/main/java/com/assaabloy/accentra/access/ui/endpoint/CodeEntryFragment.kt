/*
 * Lets the user type an invitation code, or receive one, and submit it to the activity-scoped
 * InstallViewModel through installEndpoint. A code given to newInstance travels in the fragment
 * arguments and is put into the field once the view exists. The fragment is also the field's
 * TextWatcher and enables the submit button only while the text is exactly 19 characters long.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ui.binding.InviteCodeBinding
import app.credential.InstallViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class CodeEntryFragment : Fragment(), TextWatcher {
    private val viewModel: InstallViewModel by activityViewModel()

    /**
     * Non-null only between onCreateView and onDestroyView, and getBinding throws outside that
     * window; clearing it lets the fragment drop its views.
     */
    private var binding: InviteCodeBinding? = null

    private fun getBinding(): InviteCodeBinding {
        return binding!!
    }

    private fun submitCode() {
        val invitationCode = getBinding().inviteCodeField.text.toString()
        viewModel.installEndpoint(invitationCode)
    }

    private fun onSubmitClicked(view: View) {
        submitCode()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = InviteCodeBinding.inflate(layoutInflater, container, false)

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Callable only while the view exists; setting the text also runs onTextChanged, which updates
     * the button.
     */
    fun setInvitationCode(invitationCode: String?) {
        getBinding().inviteCodeField.setText(invitationCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = getBinding()

        binding.button.setOnClickListener(this::onSubmitClicked)
        // The watcher is attached before the prefill below, so a prefilled 19-character code
        // enables the button at once.
        binding.inviteCodeField.addTextChangedListener(this@CodeEntryFragment)

        arguments?.let {
            it.getString("invitation_code")?.let { invitationCode ->
                binding.inviteCodeField.setText(invitationCode)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.toString()?.let {
            // For example, 18 or 20 characters leave the button disabled, and 19 enable it.
            binding!!.button.isEnabled = it.length == 19
        }
    }

    companion object {
        fun newInstance(invitationCode: String?): CodeEntryFragment {
            val fragment = CodeEntryFragment()

            fragment.arguments = bundleOf("invitation_code" to invitationCode)

            return fragment
        }
    }
}
