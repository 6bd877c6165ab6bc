/*
 * Lets the user act after device linking has timed out. The second button asks for a retry by
 * setting installStatus to INSTALL_RETRY on the activity-scoped InstallViewModel. The first button
 * opens a dialog that the user can only close through its two buttons: dismiss just closes it,
 * while the code-discovered button sets installStatus to CODE_DISCOVERED. The fragment only writes
 * states; whatever observes installStatus performs the next step.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.credential.InstallViewModel
import app.keys.endpoint.EndpointState
import app.ui.binding.DetailScrollBinding
import com.assaabloy.accentra.access.R
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class LinkingTimedOutFragment : Fragment() {
    private var binding: DetailScrollBinding? = null
    /**
     * Shared with the activity, so writes here reach the install flow's observer.
     */
    private val viewModel: InstallViewModel by activityViewModel()

    private val requireBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DetailScrollBinding.inflate(layoutInflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireBinding) {
            // Retry is on secondButton and help on firstButton; swapping them changes which action
            // each layout button performs.
            secondButton.setOnClickListener{ onRetryClicked(it) }
            firstButton.setOnClickListener { onHelpClicked(it) }
        }
    }

    private fun onRetryClicked(view: View) {
        sendInstallRetry()
    }

    private fun onHelpClicked(view: View) {
        showTimeoutDialog()
    }

    private fun showTimeoutDialog() {
        // Not cancelable, so back and outside taps do nothing and one of the two buttons must be
        // pressed.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.msg_linking_timed_out_title)
            .setMessage(R.string.msg_linking_timed_out_details)
            .setNegativeButton(R.string.btn_dismiss, ::onDismissClicked)
            .setPositiveButton(R.string.btn_code_discovered, ::onCodeDiscoveredClicked)
            .create()
            .show()
    }

    private fun sendInstallRetry() {
        viewModel.installStatus.value = EndpointState.INSTALL_RETRY
    }

    /**
     * Only closes the dialog; the install status stays as it was and the timed-out screen remains.
     */
    private fun onDismissClicked(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onCodeDiscoveredClicked(di: DialogInterface, i: Int) {
        // The status is written before the dialog closes, so the observer hears it even if the
        // fragment goes away next.
        viewModel.installStatus.value = EndpointState.CODE_DISCOVERED
        di.dismiss()
    }

    companion object {
        fun newInstance(): LinkingTimedOutFragment {
            return LinkingTimedOutFragment()
        }
    }
}
