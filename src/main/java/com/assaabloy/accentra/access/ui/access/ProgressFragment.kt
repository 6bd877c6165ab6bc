/*
 * Mirrors the scan connection state from the activity-scoped view model onto four progress step
 * views. The subscription is made in onCreate with the fragment as lifecycle owner. The binding
 * exists only between onCreateView and onDestroyView. Each state updates only some steps, so what
 * is shown depends on the order states arrive in. Reset returns all four steps to idle.
 */
package com.assaabloy.accentra.access.ui.access

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import app.credential.MobileCredentialViewModel
import app.keys.state.ConnectionState
import app.ui.binding.ProgressStepsBinding
import com.assaabloy.accentra.access.ui.views.ProgressStepView
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class ProgressFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so this fragment reads the same scan state as the other
     * screens of that activity.
     */
    private val viewModel by activityViewModel<MobileCredentialViewModel>()

    private var binding: ProgressStepsBinding? = null
    private val progressObserver = Observer<ConnectionState> { updateProgressSteps(it) }

    /**
     * Throws NullPointerException outside the window from onCreateView to onDestroyView.
     */
    private fun getBinding() = binding!!

    private fun updateProgressSteps(state: ConnectionState) {
        Logger.log("Received %s", state)
        // Steps a branch does not set keep their earlier value. Example: after Reset, Activating
        // shows SUCCESSFUL, IN_PROGRESS, IDLE, IDLE; a later Activated then shows SUCCESSFUL,
        // SUCCESSFUL, IN_PROGRESS, IDLE.
        when (state) {
            ConnectionState.Reset -> {
                getBinding().run {
                    stepOne.progressState = ProgressStepView.ProgressState.IDLE
                    stepTwo.progressState = ProgressStepView.ProgressState.IDLE
                    stepThree.progressState = ProgressStepView.ProgressState.IDLE
                   stepFour.progressState = ProgressStepView.ProgressState.IDLE
                }
            }
            ConnectionState.Activating -> {
                getBinding().run {
                    stepOne.progressState = ProgressStepView.ProgressState.SUCCESSFUL
                    stepTwo.progressState = ProgressStepView.ProgressState.IN_PROGRESS
                }
            }
            ConnectionState.Activated -> {
                getBinding().run {
                    stepTwo.progressState = ProgressStepView.ProgressState.SUCCESSFUL
                    stepThree.progressState = ProgressStepView.ProgressState.IN_PROGRESS
                }
            }
            // Step two is set again here, so Connected gives the same display for steps two to
            // four even if Activated was never received.
            ConnectionState.Connected -> {
                getBinding().run {
                    stepTwo.progressState = ProgressStepView.ProgressState.SUCCESSFUL
                    stepThree.progressState = ProgressStepView.ProgressState.SUCCESSFUL
                    stepFour.progressState = ProgressStepView.ProgressState.IN_PROGRESS
                }
            }
            ConnectionState.Unlocked -> {
                getBinding().run {
                    stepFour.progressState = ProgressStepView.ProgressState.SUCCESSFUL
                }
            }
            // Step three fails and step four is cleared, while steps one and two keep whatever
            // they showed before.
            ConnectionState.TimedOut -> {
                getBinding().run {
                    stepThree.progressState = ProgressStepView.ProgressState.FAILED
                    stepFour.progressState = ProgressStepView.ProgressState.IDLE
                }
            }
            else -> {
                // Other states leave the steps unchanged
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow becomes LiveData observed against the fragment's own lifecycle rather than the
        // view's, so the subscription outlives a destroyed and recreated view.
        viewModel.scanFlow.asLiveData()
            .observe(this, progressObserver)
    }


    override     fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = ProgressStepsBinding.inflate(layoutInflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference releases the destroyed view hierarchy; any getBinding call before
        // the next onCreateView will fail.
        binding = null
    }
}
