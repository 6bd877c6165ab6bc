/*
 * Runs the splash screen: it watches the activity-scoped SplashViewModel for a root flag and a
 * callback status, and asks a fragment-scoped MobileCredentialViewModel to update keys once the
 * view exists. A true root flag, from LiveData or from the launching intent's "fakeRoot" extra,
 * raises a dialog that cannot be cancelled and whose only button ends the task. An error status
 * shows a snackbar, which has a retry action only when SplashViewModel.isRetryable accepts the
 * exception.
 */
package com.assaabloy.accentra.access.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.ui.binding.FrameLayoutBinding
import com.assaabloy.accentra.access.R
import app.credential.MobileCredentialViewModel
import credential.SplashViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.keys.state.CallbackState
import ui.SnackbarFactory

class SplashFragment : Fragment() {

    /**
     * Scoped to the host activity rather than this fragment, so it outlives a recreated view.
     */
    private val splashViewModel by activityViewModel<SplashViewModel>()

    /**
     * Scoped to this fragment and used here only to start updateKeys each time the view is
     * created.
     */
    private val startupViewModel by viewModel<MobileCredentialViewModel>()

    /**
     * Set only between onCreateView and onDestroyView, and null outside that window.
     */
    private var binding: FrameLayoutBinding? = null

    private lateinit var snackbarFactory: SnackbarFactory

    /**
     * A false value returns early, so an emission of false never dismisses a dialog that is
     * already showing.
     */
    private fun showRootedDialog(rooted: Boolean) {
        if (!rooted) {
            return
        }

        // Because it cannot be cancelled, a back press or an outside tap cannot close it, and the
        // confirm button is the only way out.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.splash_device_rooted_title)
            .setPositiveButton(R.string.splash_device_rooted_confirm, ::onDialogConfirmed)
            .create()
            .show()
    }

    private fun onDialogConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        // Finishes the activity and removes the task from recents, which closes the whole task
        // rather than only this screen.
        requireActivity().finishAndRemoveTask()
    }

    private fun showStatusError(state: CallbackState) {
        if (!state.isError) {
            return
        }

        // An error state is expected to carry an exception, and the !! throws if it does not.
        val exception = state.exception!!
        val isRetryable = SplashViewModel.isRetryable(exception)

        if (isRetryable) {
            snackbarFactory.show(exception, ::onRetryClicked)
        } else {
            snackbarFactory.show(exception, null)
        }
    }

    private fun onRetryClicked(view: View) {
        // The view argument is unused, and the new status from retry reaches showStatusError again
        // through the status observer.
        splashViewModel.retry()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FrameLayoutBinding.inflate(layoutInflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so the observers go away with the view and a recreated view
        // does not get duplicates.
        splashViewModel.fakeRoot.observe(viewLifecycleOwner, ::showRootedDialog)
        splashViewModel.status.observe(viewLifecycleOwner, ::showStatusError)

        snackbarFactory = SnackbarFactory(view)

        // The extra shows the dialog directly and does not depend on the fakeRoot LiveData.
        if (requireActivity().intent.getBooleanExtra("fakeRoot", false)) {
            showRootedDialog(true)
        }

        startupViewModel.updateKeys()
    }

    companion object
}
