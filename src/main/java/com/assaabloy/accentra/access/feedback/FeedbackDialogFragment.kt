/*
 * Shows a cancelable two-button dialog. The first button records a Likert survey event, opens the
 * feedback URI from the key repository with a view intent, then dismisses. The second button only
 * dismisses. The binding lives only between onCreateView and onDestroyView.
 */
package com.assaabloy.accentra.access.feedback

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsTracker
import app.ui.binding.TwoButtonBinding
import keys.KeyRepository
import org.koin.android.ext.android.inject

class FeedbackDialogFragment : DialogFragment() {

    private val analyticsTracker by inject<AnalyticsTracker>()
    private val feedbackLinks by inject<KeyRepository>()

    private var _binding: TwoButtonBinding? = null
    /**
     * The `!!` throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TwoButtonBinding.inflate(layoutInflater, container, false)
        
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.firstButton.setOnClickListener { view ->
            analyticsTracker.trackLikertSurveyFeedback()
            // The activity start is requested before dismiss runs, while the fragment is still
            // attached.
            Intent(Intent.ACTION_VIEW).apply {
                data = feedbackLinks.feedbackUri()
                startActivity(this)
            }
            dismiss()
        }
        binding.secondButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding a destroyed view hierarchy, since
        // the fragment can outlive its view.
        _binding = null
    }

}
