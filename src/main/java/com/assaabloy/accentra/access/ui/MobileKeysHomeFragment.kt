/*
 * Runs the mobile-keys home screen. It has an unlock button that follows the shared credential
 * view model's scan states, plus hint views that show when Bluetooth is off or scan permissions
 * are missing. Two local LiveData holders, for Bluetooth enabled and permissions granted, are
 * filled by onResume and by a Bluetooth state receiver, and onViewCreated observes them to toggle
 * the hints. onResume and onPause must stay paired: one registers the receiver, the other
 * unregisters it and resets scanning. onCreate records a launch and may start a chain of rating
 * dialogs that ends in the in-app review flow or a browser link.
 */
package com.assaabloy.accentra.access.ui

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsTracker
import app.credential.MobileCredentialViewModel
import app.keys.state.ConnectionState
import app.permission.PermissionHelper
import app.belnoren.storage.EulaPreferences
import app.ui.binding.LinearButtonBinding
import app.ui.binding.SingleButtonBinding
import app.ui.binding.TwoButtonTextBinding
import app.ui.binding.MobileKeysHomeBinding
import com.assaabloy.accentra.access.R
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import keys.KeyRepository
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class MobileKeysHomeFragment : Fragment() {
    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView; the
     * binding getter throws if it is read outside that window.
     */
    private var _binding: MobileKeysHomeBinding? = null
    private val permissionHelper by inject<PermissionHelper>()
    private val analyticsTracker by inject<AnalyticsTracker>()
    private val keyRepository by inject<KeyRepository>()
    private val preferences by inject<EulaPreferences>()
    /**
     * Scoped to the activity, so scan state and key data are shared with anything else using the
     * same activity's view model.
     */
    private val viewModel: MobileCredentialViewModel by activityViewModel()
    private var mediaPlayer: MediaPlayer? = null
    /**
     * These start with no value, and the observers show a hint only on an explicit false, so null
     * (not yet checked, or no adapter) keeps the hint hidden.
     */
    private val bluetoothEnabledData = MutableLiveData<Boolean?>()
    private val permissionsGrantedData = MutableLiveData<Boolean?>()
    /**
     * Any state other than STATE_ON, including the ERROR default when the extra is absent, posts
     * false, so STATE_TURNING_OFF already shows the Bluetooth hint.
     */
    private val bluetoothStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR
                )
                bluetoothEnabledData.value = state == BluetoothAdapter.STATE_ON
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerLaunch runs before shouldShowRatingPrompt, so the prompt decision already sees
        // this launch.
        preferences.registerLaunch()
        if (preferences.shouldShowRatingPrompt()) {
            // Built in onCreate before any view exists; the dialog needs only the context and
            // layoutInflater.
            showConfirmDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MobileKeysHomeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        // Stops any scan in progress when the screen leaves the foreground.
        viewModel.resetScanning()
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        requireActivity().unregisterReceiver(bluetoothStateReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.updateKeys()
        checkPermissions()
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        requireActivity().registerReceiver(bluetoothStateReceiver, filter)
        // Reads the current state once because the receiver only reports changes made after it is
        // registered.
        checkBluetoothState()
    }

    override fun onStart() {
        super.onStart()
        // A new player is created on every start and released in onStop.
        mediaPlayer = MediaPlayer.create(requireContext(), R.raw.reader_prompt)
    }

    override fun onStop() {
        // Pairs with the create in onStart, so each start's player is released.
        mediaPlayer?.release()
        super.onStop()
    }

    /**
     * Non-cancelable dialog for when no keys remain; its button is the only way out and navigates
     * to accessFragment.
     */
    private fun showEmptyStateDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val dialogBinding = LinearButtonBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.button.setOnClickListener {
            dialog.dismiss()
            findNavController().navigate(R.id.accessFragment)
        }
        dialog.show()
    }

    /**
     * Non-cancelable dialog for a removal that leaves keys behind; its button only dismisses.
     */
    private fun showInfoDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val dialogBinding = SingleButtonBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.actionButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * First rating prompt. The second button starts the review flow and marks the prompt handled.
     * The first button opens a follow-up dialog without marking anything.
     */
    private fun showConfirmDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val dialogBinding = TwoButtonTextBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.footerView.setText(R.string.alert_playstore)
        dialogBinding.titleView.setText(R.string.title_playstore)
        dialogBinding.secondButton.text = getString(R.string.action_rate_positive)
        dialogBinding.firstButton.text = getString(R.string.action_rate_later)
        dialogBinding.secondButton.setOnClickListener { v: View? ->
            requestInAppReview()
            preferences.setRatingPromptHandled()
            dialog.dismiss()
        }
        dialogBinding.firstButton.setOnClickListener { v: View? ->
            showSecondConfirmDialog()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Follow-up prompt. The second button marks the prompt handled and opens the facebook_url
     * string in an ACTION_VIEW intent. The first button only dismisses, so the prompt stays
     * unhandled.
     */
    private fun showSecondConfirmDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val dialogBinding = TwoButtonTextBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.footerView.setText(R.string.alert_playstore_negative)
        dialogBinding.titleView.setText(R.string.title_playstore_negative)
        dialogBinding.secondButton.text = getString(R.string.action_rate_negative_positive)
        dialogBinding.firstButton.text = getString(R.string.action_rate_negative)
        dialogBinding.secondButton.setOnClickListener { v: View? ->
            preferences.setRatingPromptHandled()
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse(getString(R.string.facebook_url))
            startActivity(browserIntent)
            dialog.dismiss()
        }
        dialogBinding.firstButton.setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Uses the two-step review flow: requestReviewFlow fetches a ReviewInfo asynchronously, and
     * launchReviewFlow shows it. Completion of the launch marks the prompt handled a second time,
     * and a failed request is only logged.
     */
    private fun requestInAppReview() {
        val reviewManager = ReviewManagerFactory.create(
            requireContext()
        )
        val request: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow: Task<Void> =
                    reviewManager.launchReviewFlow(requireActivity(), reviewInfo)
                Logger.debug("Preparing to request display of in-app review dialog.")
                flow.addOnCompleteListener { _: Task<Void> ->
                    Logger.debug("Showed in-app review dialog.")
                    preferences.setRatingPromptHandled()
                }
            } else {
                val exception = task.exception
                Logger.error("Error showing in-app play review dialog: %s", exception)
            }
        }
    }

    private val binding: MobileKeysHomeBinding
        get() = _binding!!

    /**
     * With no adapter the LiveData keeps its previous value (null at first), so the Bluetooth hint
     * stays hidden.
     */
    private fun checkBluetoothState() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            Logger.warn("Device does not support bluetooth")
        } else {
            bluetoothEnabledData.value = bluetoothAdapter.isEnabled
        }
    }

    // The permissions needed for Bluetooth scanning depend on the API level
    private fun checkPermissions() {
        val permissionMissing: Boolean
        // API 31 and up needs both BLUETOOTH_SCAN and BLUETOOTH_CONNECT, API 29–30 needs coarse
        // and fine location, and older levels need only fine location. For example, on API 30 with
        // only coarse location granted, the result is missing and the hint shows.
        permissionMissing = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            PackageManager.PERMISSION_GRANTED != requireContext().checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_SCAN
            ) ||
                    PackageManager.PERMISSION_GRANTED != requireContext().checkCallingOrSelfPermission(
                Manifest.permission.BLUETOOTH_CONNECT
            )

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PackageManager.PERMISSION_GRANTED != requireContext().checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) ||
                    PackageManager.PERMISSION_GRANTED != requireContext().checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            )

        } else {
            PackageManager.PERMISSION_GRANTED != requireContext().checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
        // Posts the inverse, so the observer sees true when everything needed is granted.
        permissionsGrantedData.value = !permissionMissing
    }

    private fun observePairingState() {
        // Scan states arrive through a LiveData bound to the view lifecycle. Reset restores the
        // idle button, and Activating locks it during a scan. Unlocked and TimedOut set the result
        // flags and ask the view model to refresh after a delay, and any other state is only
        // logged.
        viewModel.scanFlow.asLiveData().observe(viewLifecycleOwner) { state ->
            Logger.debug("Received %s", state)
            if (ConnectionState.Reset == state) {
                binding.unlockButton.isActivated = false
                binding.unlockButton.succeeded = false
                binding.unlockButton.failed = false
                binding.unlockButton.text = getString(R.string.message_get_ready)
                // Reset is the only state that makes the button clickable again, which blocks a
                // second scan while one is activating or showing its result.
                binding.unlockButton.isClickable = true
            } else if (ConnectionState.Activating == state) {
                binding.unlockButton.isActivated = true
                binding.unlockButton.isClickable = false
                binding.unlockButton.text = getString(R.string.message_activating)
            } else if (ConnectionState.Unlocked == state) {
                binding.unlockButton.succeeded = true
                binding.unlockButton.text = getString(R.string.action_unlocked)
                viewModel.refreshAfterDelay()
            } else if (ConnectionState.TimedOut == state) {
                binding.unlockButton.failed = true
                binding.unlockButton.text = getString(R.string.message_not_found)
                viewModel.refreshAfterDelay()
            }
        }
    }

    private fun observePersonalized() {
        // A false value leaves this screen for accessFragment instead of hiding the buttons.
        viewModel.credentialEnabled.observe(viewLifecycleOwner) { enabled: Boolean ->
            Logger.debug("Updating views based on new endpoint personalized value: %s", enabled)
            with(binding) {
                if (enabled) {
                    buttonContainer.visibility = View.VISIBLE
                } else {
                    findNavController().navigate(R.id.accessFragment)
                }
            }
        }
    }

    private fun observeKeyRemoval() {
        // A dialog appears only when getIfNotHandled returns a count. A count of 0 shows the
        // empty-state dialog, and a count of 2, for example, shows the info dialog.
        viewModel.keyRemoval.observe(viewLifecycleOwner) { event ->
            event.getIfNotHandled()?.let { keyCount ->
                Logger.debug("Key removed event. Remaining keys: %d", keyCount)
                if (keyCount == 0) {
                    showEmptyStateDialog()
                } else {
                    showInfoDialog()
                }
            }
        }
    }

    private fun observeKeyCount() {
        viewModel.keys.observe(viewLifecycleOwner) { keys ->
            if (keys.size != viewModel.keyCount) {
                Logger.debug(
                    "Number of keys changed. Current %d, previous %d",
                    keys.size,
                    viewModel.keyCount
                )
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before the click listeners and hint observers, all tied to
        // viewLifecycleOwner.
        observeKeyCount()
        observeKeyRemoval()
        observePairingState()
        observePersonalized()
        with(binding) {
            messageText.text = getString(R.string.message_nearby_permission)
            messageText.setOnClickListener { permissionHelper.requestPermissions(requireActivity()) }
            // Request code 1, and the result is not read in this class; the new state reaches the
            // screen through bluetoothStateReceiver instead.
            titleText.setOnClickListener { startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),1) }

            unlockButton.setOnClickListener {
                analyticsTracker.trackUnlockCommand()
                // The timeout is 10_000 ms, that is 10 seconds, handed to the view model along
                // with the context.
                viewModel.startScanWithTimeout(requireContext(), 10_000)
            }
        }
        // Comparing with Boolean.FALSE keeps the hint hidden for both true and null.
        bluetoothEnabledData.observe(viewLifecycleOwner) { enabled ->
            binding.titleText.visibility =
                if (java.lang.Boolean.FALSE == enabled) View.VISIBLE else View.GONE
        }
        permissionsGrantedData.observe(viewLifecycleOwner) { granted ->
            binding.messageText.visibility =
                if (java.lang.Boolean.FALSE == granted) View.VISIBLE else View.GONE
        }
    }
}
