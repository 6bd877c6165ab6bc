/*
 * Drives a one-button door-unlock screen. A click starts a ten-second scan through the shared
 * BluetoothViewModel, and each ConnectionState emitted by its scanFlow restyles the button, plays
 * feedback or navigates. Unlocked waits 1.5 seconds before swapping in the congratulations screen,
 * while TimedOut marks the button failed and asks the view model to refresh. onResume clears scan
 * state and registers the Bluetooth receiver, and onPause resets scanning and unregisters it, so
 * the two stay paired. Two LiveData flags toggle the Bluetooth-enable footer and the message view.
 */
package com.assaabloy.accentra.access.ui.access

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.ui.MainActivity
import com.assaabloy.accentra.access.ui.endpoint.CongratulationsFragment
import com.bumptech.glide.Glide
import app.endpoint.DispatcherProvider
import databinding.FragmentAccessUnlockBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.permission.PermissionHelper
import settings.FeedbackSettings
import app.keys.state.ConnectionState
import viewmodel.BluetoothViewModel

/**
 * dispatcherProvider supplies the dispatcher for the post-unlock delay; because it has a default,
 * Kotlin also emits the no-argument constructor that newInstance and fragment recreation rely on.
 */
class AccessUnlockFragment(private val dispatcherProvider: DispatcherProvider = DispatcherProvider()) : Fragment() {

    companion object {
        fun newInstance(): AccessUnlockFragment {
            return AccessUnlockFragment()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentAccessUnlockBinding? = null
    /**
     * Created in onStart and released in onStop; the Connected branch plays it only when sound
     * feedback is enabled.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Scoped to the host activity, so scan state is shared beyond this fragment's own lifetime.
     */
    private val bluetoothViewModel: BluetoothViewModel by activityViewModel()

    private val analyticsService: AnalyticsTracker by inject()
    /**
     * Nullable, so the Connected branch skips vibrating when no Vibrator is supplied.
     */
    private val vibrator: Vibrator? by inject<Vibrator>()
    private val feedbackSettings: FeedbackSettings by inject()
    private val permissionHelper: PermissionHelper by inject()

    /**
     * True hides the footer; written by the receiver and by onResume.
     */
    private val enableButtonHidden = MutableLiveData<Boolean>()
    /**
     * True hides the message view.
     */
    private val helpButtonHidden = MutableLiveData<Boolean>()

    // Hides the enable-Bluetooth footer once the adapter reports it is on.
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // A missing extra yields ERROR, which is not STATE_ON, so the footer is shown.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                enableButtonHidden.value = state == BluetoothAdapter.STATE_ON
            }
        }
    }

    private val binding get() = _binding!!

    private fun showUnlockSuccess() {
        Logger.info("onDoorUnlocked")

        // Marks the mobile credential enabled before leaving, as skipToMainScreen also does.
        bluetoothViewModel.setMobileCredentialEnabled()

        // Runs the replacement synchronously and adds no back-stack entry, so Back cannot return
        // to this screen; it also runs after the app went to the background during the delay.
        parentFragmentManager.beginTransaction()
            .replace(R.id.container, CongratulationsFragment.newInstance())
            .commitNowAllowingStateLoss()
    }

    private fun showUnlockAdvice() {
        Logger.info("onHelpWithUnlocking")

        // Uses the activity's manager and a back-stack entry, so Back slides the advice away and
        // returns here; the four animations are enter, exit, pop-enter and pop-exit.
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_up,
                R.anim.slide_up_only,
                R.anim.slide_down_only,
                R.anim.slide_down
            )
            .replace(R.id.container, UnlockAdviceFragment.newInstance())
            .addToBackStack(null)
            .commit()
    }

    private fun skipToMainScreen() {
        Logger.info("onSkipToMainScreen")

        bluetoothViewModel.setMobileCredentialEnabled()

        // Finishing the host right after starting MainActivity keeps Back from returning to this
        // flow.
        startActivity(MainActivity.createIntent(requireContext()))
        requireActivity().finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bluetoothViewModel.updateKeys()
        // Observed with the fragment as owner, so states arrive only while it is started; the
        // binding reads below assume the view exists by then.
        bluetoothViewModel.scanFlow.asLiveData().observe(this) { resultType ->
            Logger.debug("Received %s", resultType)

            // Reset restores an idle, clickable button with both result flags cleared.
            if (resultType == ConnectionState.Reset) {
                binding.unlockButton.failed = false
                binding.unlockButton.succeeded = false
                binding.unlockButton.setActivated(false)
                binding.unlockButton.setText(getString(R.string.unlock_button_unlock))
                binding.unlockButton.setClickable(true)
            } else if (resultType == ConnectionState.Activated) {
                binding.unlockButton.setActivated(true)
                // Clicks are disabled so a second scan cannot start while one is running.
                binding.unlockButton.setClickable(false)
                binding.unlockButton.setText(getString(R.string.unlock_button_scanning))
            } else if (resultType == ConnectionState.Connected) {
                // VibrationEffect exists only from API 26, so older devices get no vibration; 50
                // ms gives a short tick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && feedbackSettings.isVibrationEnabled()) {
                    vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
                }
                if (feedbackSettings.isSoundEnabled()) {
                    mediaPlayer?.start()
                }
            } else if (resultType == ConnectionState.Unlocked) {
                binding.unlockButton.succeeded = true
                binding.unlockButton.setText(getString(R.string.unlock_button_success))

                analyticsService.trackVerificationSuccess()

                // The 1.5 s delay keeps the success text visible before navigating; lifecycleScope
                // cancels it if the fragment is destroyed first.
                lifecycleScope.launch(dispatcherProvider.main()) {
                    delay(1500)
                    showUnlockSuccess()
                }
            } else if (resultType == ConnectionState.TimedOut) {
                binding.unlockButton.setText(getString(R.string.unlock_button_fail))
                binding.unlockButton.failed = true

                // The button stays failed until a Reset state arrives from the view model.
                bluetoothViewModel.refreshAfterDelay()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentAccessUnlockBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        // Stops scanning while the screen is not in front and unregisters the receiver added in
        // onResume.
        bluetoothViewModel.resetScanning()
        requireActivity().unregisterReceiver(bluetoothStateReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Clears scan state before the screen becomes interactive again.
        bluetoothViewModel.clearScanState()
        requireActivity().registerReceiver(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        // The footer's first state comes from the adapter; later ones from the receiver.
        BluetoothAdapter.getDefaultAdapter()?.let { enableButtonHidden.value = it.isEnabled }
    }

    override fun onStart() {
        super.onStart()
        mediaPlayer = MediaPlayer.create(requireContext(), R.raw.beep)
    }

    override fun onStop() {
        mediaPlayer?.release()
        super.onStop()
    }

    /**
     * Covers the deprecated startActivityForResult used by the footer.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            Glide.with(this@AccessUnlockFragment)
                .asGif()
                .load(R.drawable.unlock)
                .into(iconView)

            unlockButton.setOnClickListener {
                analyticsService.markCommand()

                // The 10_000 ms timeout goes to the view model, whose TimedOut state drives the
                // fail branch above.
                bluetoothViewModel.startScanWithTimeout(requireContext(), 10_000)
            }

            actionButton.setOnClickListener {
                analyticsService.trackVerificationFailure()
                showUnlockAdvice()
            }

            secondButton.setOnClickListener {
                analyticsService.trackVerificationSkipped()
                skipToMainScreen()
            }

            // Above API 30 a different message is shown, and tapping it requests permissions.
            val textId = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) R.string.messages_never_bluetooth else R.string.messages_three_seconds
            binding.messageView.text = getString(textId)

            binding.messageView.setOnClickListener {
                permissionHelper.requestPermissions(requireActivity())
            }

            footerLayout.setOnClickListener {
                // The footer hides through the receiver once Bluetooth turns on, not through this
                // request's result.
                startActivityForResult(
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    Activity.RESULT_FIRST_USER
                )
            }
        }

        enableButtonHidden.observe(viewLifecycleOwner) {
            // True maps to GONE and false to VISIBLE; for example, an enabled adapter hides the
            // footer.
            val visibility = if (it) View.GONE else View.VISIBLE
            binding.footerLayout.visibility = visibility
        }

        helpButtonHidden.observe(viewLifecycleOwner) {
            val visibility = if (it) View.GONE else View.VISIBLE
            binding.messageView.visibility = visibility
        }
    }
}
