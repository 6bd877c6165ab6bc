/*
 * Shows the mobile credentials card and gives feedback when a connection is made. The card text
 * follows keysAvailable from the activity-scoped MobileCredentialViewModel. The enabled state
 * comes from EulaPreferences and flips when the card is tapped, which also shows or hides the
 * header. Each Connected state from scanFlow, read as LiveData, triggers a short vibration and a
 * sound, and each has its own preference. The MediaPlayer lives from onStart to onStop, and the
 * binding lives from onCreateView to onDestroyView.
 */
package com.assaabloy.accentra.access.ui.access

import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import app.ui.binding.DetailsBinding
import com.assaabloy.accentra.access.R
import com.bumptech.glide.Glide
import app.credential.MobileCredentialViewModel
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.keys.state.ConnectionState
import app.belnoren.storage.EulaPreferences

/**
 * A Fragment that shows the Mobile Credentials card and gives vibration and sound feedback on connection
 */
class MobileCredentialActionsFragment : Fragment() {

    /**
     * Injected as nullable, and the vibrator?. call skips vibration when no Vibrator is given.
     */
    private val vibrator: Vibrator? by inject()

    private val preferences by inject<EulaPreferences>()

    private val credentialViewModel by activityViewModel<MobileCredentialViewModel>()

    private var binding: DetailsBinding? = null

    /**
     * MediaPlayer.create can return null, and then mediaPlayer?.start() plays nothing.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Runs on every availability change and always rereads the enabled flag from preferences
     * instead of keeping it in the fragment.
     */
    private fun updateCardState(mobileCredentialsConfigured: Boolean) {
        Logger.info("Updating Mobile Credentials card behavior with new value (mobileCredentialsConfigured=%s)", mobileCredentialsConfigured)

        val binding = binding!!
        // The tap flips the activated flag, saves it, and then sets the header to match, so the
        // saved value and the UI stay in step. Example: activated false, then a tap sets it true,
        // saves true, and makes the header VISIBLE.
        val onClickListener = View.OnClickListener {
            binding.actionButton.isActivated = !binding.actionButton.isActivated

            preferences.setCardEnabled(binding.actionButton.isActivated)
            binding.headerLayout.visibility = if (binding.actionButton.isActivated) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        with(binding) {
            titleText.text = getString(R.string.mobile_credentials_title)

            subtitleText.text = getString(
                if (mobileCredentialsConfigured) R.string.key_activated_subtitle else R.string.key_not_activated_subtitle
            )

            // The whole card root is the tap target, and each call replaces the listener set
            // before.
            root.setOnClickListener(onClickListener)

            // Reading from preferences keeps the toggle when the view is recreated.
            val cardEnabled = preferences.isCardEnabled()
            actionButton.isActivated = cardEnabled

            headerLayout.visibility = if (!cardEnabled) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private fun observeActions() {
        // asLiveData collects the flow only while the LiveData has an active observer, so feedback
        // is tied to the view lifecycle.
        credentialViewModel.scanFlow.asLiveData().observe(viewLifecycleOwner) {
            Logger.info("Received %s", it)

            // Only Connected gives feedback, and every other state is just logged.
            when (it) {

                ConnectionState.Connected -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (preferences.isVibrationEnabled()) {
                            // A 50 ms one-shot pulse at the default amplitude. The
                            // API 26 check is needed because VibrationEffect does not exist
                            // earlier.
                            vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
                        }
                    }

                    // Sound has no API level check, unlike vibration.
                    if (preferences.isSoundEnabled()) {
                        mediaPlayer?.start()
                    }
                }

                else -> {}
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DetailsBinding.inflate(layoutInflater, container, false)

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onStart() {
        super.onStart()

        // A new player is made on each start, because the one from before was released in onStop.
        mediaPlayer = MediaPlayer.create(requireContext(), R.raw.lock_open)
    }

    override fun onStop() {
        // Released before super.onStop so that the audio resources are freed as the fragment
        // stops.
        mediaPlayer?.release()

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeActions()

        with(binding!!) {
            // Glide is tied to this fragment's lifecycle, so loading stops with the fragment and
            // the GIF plays in badgeImage.
            Glide.with(this@MobileCredentialActionsFragment)
                .asGif()
                .load(R.drawable.new_mobile_key)
                .into(badgeImage)
        }

        // Observed only after the view exists, because updateCardState uses the binding with !!.
        credentialViewModel.keysAvailable.observe(viewLifecycleOwner) {
            Logger.info("Mobile keys availability changed: %s", it)

            updateCardState(it)
        }
    }

    companion object
}
