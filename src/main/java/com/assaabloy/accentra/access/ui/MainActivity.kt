/*
 * Hosts the bottom-navigation shell around a NavController and keeps the toolbar title in step
 * with the selected tab. System bars stay hidden until the splash state reports completion; then
 * they return, the EULA is checked, and any deep link is forwarded to EndpointActivity. lastNavId
 * records the tab to return to after DoorBird opens externally, settings close, or a successful
 * installation result arrives. Keys navigation shows the mobile-access screen when the credential
 * list is null or empty and the keys screen otherwise.
 */
package com.assaabloy.accentra.access.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.assaabloy.accentra.access.R
import com.assaabloy.accentra.access.ui.endpoint.EndpointActivity
import com.assaabloy.accentra.access.ui.settings.LockSettingsFragment
import com.assaabloy.accentra.access.ui.settings.SettingsFragment
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.credential.InstallViewModel
import credential.MainViewModel
import app.credential.MobileCredentialViewModel
import app.ui.binding.MainNavBinding
import app.ui.binding.ToolbarBinding
import doorbird.DoorbirdNavigation
import app.endpoint.DispatcherProvider
import app.keys.endpoint.EndpointState
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.keys.state.CallbackState
import app.belnoren.storage.EulaPreferences
import timber.log.Timber

/**
 * The default value lets Kotlin generate the no-argument constructor the platform uses to create
 * the activity.
 */
internal class MainActivity(
  private val dispatcherProvider: DispatcherProvider = DispatcherProvider()
) : AppCompatActivity(), DoorbirdFragment.Listener,
  LockSettingsFragment.RemovalListener, SettingsFragment.Listener {
  companion object {
    /**
     * Saved-state key. onSaveInstanceState stores the currently selected tab under it, and
     * onCreate reads it back into lastNavId.
     */
    private const val LAST_NAV_ID = "last_nav_id"
    /**
     * Query parameter read from a dynamic link URI. Its value is forwarded under
     * INVITATION_CODE_EXTRA.
     */
    private const val INVITATION_CODE_PARAM = "invitation_code"
    private const val INVITATION_CODE_EXTRA = "invitation_code_extra"

    fun createIntent(context: Context) = Intent(context, MainActivity::class.java)
  }

  /* Preferences used to check EULA and endpoint installation state. */
  private val preferences: EulaPreferences by inject()

  /* ViewModel providing the splash state. */
  private val mainViewModel: MainViewModel by viewModel()

  /* ViewModel exposing the endpoint install status. */
  private val endpointViewModel: InstallViewModel by viewModel()

  /* ViewModel exposing the mobile keys. */
  private val credentialViewModel: MobileCredentialViewModel by viewModel()

  /* Main layout binding. */
  private lateinit var binding: MainNavBinding
  /**
   * Bound to the same root view as binding. setToolbarTitle writes through it.
   */
  private lateinit var toolbarBinding: ToolbarBinding

  /* Navigation component management. */
  private lateinit var navController: NavController

  /* Bottom navigation item to return to. */
  private var lastNavId: Int? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Timber.i("MainActivity")

    // Set before inflation so the inflated views pick up this theme.
    setTheme(R.style.Theme_Accentra_App)
    binding = MainNavBinding.inflate(layoutInflater)
    toolbarBinding = ToolbarBinding.bind(binding.root)
    setContentView(binding.root)

    // Let content flow behind the hidden system bars until the splash screen completes.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // configureSystemBars shows these bars again once the splash state is complete.
    WindowInsetsControllerCompat(window, binding.root).hide(WindowInsetsCompat.Type.systemBars())
    WindowInsetsControllerCompat(window, binding.root).hide(WindowInsetsCompat.Type.navigationBars())

    mainViewModel.splashState.observe(this, ::onSplashComplete)
    // resolveDynamicLink returns once its listeners are registered. The link itself is handled
    // later in the success listener.
    lifecycleScope.launch(dispatcherProvider.main) { resolveDynamicLink() }
    endpointViewModel.installStatus.observe(this) { status ->
      when (status) {
        // Every other install status is only logged.
        EndpointState.USER_ACCEPTS_INSTALL ->
          startActivity(EndpointActivity.createIntent(this, true))
        else -> Timber.w("Unhandled state in MainActivity: %s", status)
      }
    }

    // The cast throws if the fragment at main_fragment_host is missing or is not a
    // NavHostFragment.
    val navHostFragment =
      supportFragmentManager.findFragmentById(R.id.main_fragment_host) as NavHostFragment
    navController = navHostFragment.navController

    // Listen for installation results from child fragments.
    navHostFragment.childFragmentManager.setFragmentResultListener(
      "installation_result",
      this
    ) { requestKey, bundle -> onInstallationResult(requestKey, bundle) }

    // A null tint list keeps the icons' own drawable colours.
    binding.bottomNavigation.itemIconTintList = null
    binding.bottomNavigation.setOnItemSelectedListener { item ->
      // The selected item still holds the tab before this tap: the one to return to. DoorBird is
      // never returned to.
      if (binding.bottomNavigation.selectedItemId != R.id.nav_doorbird) {
        lastNavId = binding.bottomNavigation.selectedItemId
      }
      when {
        // If the card tab is already selected, this case is skipped and no other case matches, so
        // nothing is navigated.
        item.itemId == R.id.nav_card && binding.bottomNavigation.selectedItemId != R.id.nav_card -> {
          Timber.d("Navigating to RMA")
          navController.navigate(R.id.action_settings_to_identity)
          setToolbarTitle(R.string.navigation_remote_access)
        }

        item.itemId == R.id.nav_keys -> {
          Timber.d("Navigating to Mobile Keys")
          val keys = credentialViewModel.keys.value
          // For example, an empty or not-yet-loaded key list gives destination_mobile_access, and
          // one key gives nav_keys.
          val destination = when {
            keys.isNullOrEmpty() -> R.id.destination_mobile_access
            else -> R.id.nav_keys
          }

          // Not pushed again while shown: a repeated tap, or the reselection after DoorBird.
          if (navController.currentDestination?.id != destination) navController.navigate(destination)
          setToolbarTitle(R.string.navigation_mobile_keys)
        }

        item.itemId == R.id.nav_doorbird -> {
          Timber.d("Navigating to DoorBird")

          // With the endpoint installed, DoorBird opens outside this NavController and the
          // previous tab is selected again. Otherwise an in-app DoorBird screen is shown.
          if (preferences.isEndpointInstalled()) {
            DoorbirdNavigation.open(this)
            restoreLastSelectedTab()
          } else {
            setToolbarTitle(R.string.navigation_doorbird)
            navController.navigate(R.id.destination_doorbird)
          }
        }

        item.itemId == R.id.nav_settings -> {
          Timber.d("Navigating to Settings")
          setToolbarTitle(R.string.navigation_settings)
          navController.navigate(R.id.destination_installer)
        }
      }
      // Returning true lets the tapped item become the selected one.
      true
    }

    // Open the matching destination when the keys tab is already selected.
    if (binding.bottomNavigation.selectedItemId == R.id.nav_keys) {
      val keys = credentialViewModel.keys.value
      val destination = when {
        keys.isNullOrEmpty() -> R.id.destination_mobile_access
        else -> R.id.nav_keys
      }
      navController.navigate(destination)
    }

    // Overrides any lastNavId set by the listener during this onCreate.
    if (savedInstanceState != null && savedInstanceState.containsKey(LAST_NAV_ID)) {
      lastNavId = savedInstanceState.getInt(LAST_NAV_ID)
    }

    // Back from settings returns to the previous tab; elsewhere the back stack is popped.
    onBackPressedDispatcher.addCallback(
      this,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          // Outside settings, Back pops the stack, and an empty stack finishes the activity. In
          // settings, onClosed re-selects the remembered tab.
          if (navController.currentDestination?.id != R.id.nav_settings) {
            if (!navController.popBackStack()) finish()
          } else {
            onClosed()
          }
        }
      }
    )
  }

  override fun onNewIntent(intent: Intent?) {
    Timber.d("onNewIntent: %s", intent)
    super.onNewIntent(intent)

    // Only intents carrying a data URI are forwarded. lastNavId is cleared, so a later onClosed
    // leaves the tabs as they are.
    if (null != intent) {
      val data = intent.data
      if (data != null) {
        val invitationIntent = EndpointActivity.createIntent(this)
        invitationIntent.data = data

        lastNavId = null
        startActivity(invitationIntent)
      }
    }
  }

  override fun onHomeRequested() {
    onRegisterMobileKeys()
  }

  /**
   * Always opens mobile access, whatever the key list holds, unlike selectMobileKeysTab.
   */
  override fun onRegisterMobileKeys() {
    checkTab(R.id.nav_keys)
    navController.navigate(R.id.destination_mobile_access)
    setToolbarTitle(R.string.navigation_mobile_keys)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Saves the tab selected now, not lastNavId. After recreation, that tab becomes the one to
    // return to.
    outState.putInt(LAST_NAV_ID, binding.bottomNavigation.selectedItemId)
    super.onSaveInstanceState(outState)
  }

  override fun onClosed() {
    // A null value, or any id not listed here, leaves navigation unchanged.
    when (lastNavId) {
      R.id.nav_keys -> selectMobileKeysTab()

      R.id.nav_card -> {
        navController.navigate(R.id.nav_card)
        checkTab(R.id.nav_card)
        setToolbarTitle(R.string.navigation_remote_access)
      }

      R.id.nav_doorbird -> {
        navController.navigate(R.id.nav_doorbird)
        checkTab(R.id.nav_doorbird)
        setToolbarTitle(R.string.navigation_doorbird)
      }
    }
  }

  /**
   * Called on every splash-state emission. selectMobileKeysTab runs even when the state is not
   * complete.
   */
  private fun onSplashComplete(state: CallbackState) {
    if (state.isComplete) {
      Timber.d("onSplashComplete success")

      // Show the EULA if it has not been accepted yet.
      if (!preferences.isEulaAccepted()) {
        // Launched alongside, not instead of, the deep-link forwarding below.
        startActivity(EndpointActivity.createIntent(this, showEula = true, fromSplash = true))
      }

      // Hides the secondary container and brings back the system bars hidden in onCreate.
      binding.secondaryContainer.visibility = View.GONE
      configureSystemBars()

      // Forward a deep link the app was opened with to the endpoint screen.
      if (intent.data != null) {
        val invitationIntent = EndpointActivity.createIntent(this)
        invitationIntent.data = intent.data
        startActivity(invitationIntent)
      }
    }

    selectMobileKeysTab()
  }

  private fun setToolbarTitle(@StringRes resId: Int) {
    toolbarBinding.toolbar.title = getString(resId)
  }

  private fun selectMobileKeysTab() {
    val keys = credentialViewModel.keys.value
    val destination = when {
      keys.isNullOrEmpty() -> R.id.destination_mobile_access
      else -> R.id.nav_keys
    }

    // With keys present, navigation happens only when the keys screen is not already current. With
    // none, destination_mobile_access is navigated to every time.
    if (!keys.isNullOrEmpty()) {
      val current = navController.currentDestination?.id
      when {
        current != destination -> navController.navigate(destination)
      }
    } else {
      navController.navigate(destination)
    }

    checkTab(R.id.nav_keys)
    setToolbarTitle(R.string.navigation_mobile_keys)
  }

  /** Marks the tab selected without running the item listener, which would navigate again. */
  private fun checkTab(itemId: Int) {
    binding.bottomNavigation.menu.findItem(itemId).isChecked = true
  }

  /**
   * Pops the current destination, then selects lastNavId, or nav_keys when none is remembered.
   * Setting selectedItemId runs the item listener again, which navigates to that tab and sets its
   * title.
   */
  private fun restoreLastSelectedTab() {
    navController.popBackStack()
    val id = lastNavId ?: R.id.nav_keys
    // Runs in a coroutine on dispatcherProvider.main rather than directly inside the caller.
    lifecycleScope.launch(dispatcherProvider.main) {
      binding.bottomNavigation.selectedItemId = id
    }
  }

  /**
   * Handles installation results received via setFragmentResult.
   */
  private fun onInstallationResult(requestKey: String, result: Bundle) {
    // The flag is read under the request key itself. A missing or false flag leaves the tab
    // unchanged.
    if (result.getBoolean(requestKey)) {
      restoreLastSelectedTab()
    }
  }

  private fun configureSystemBars() {
    // Show the system bars again and lay content out below them.
    WindowCompat.setDecorFitsSystemWindows(window, true)
    WindowInsetsControllerCompat(window, binding.root).show(WindowInsetsCompat.Type.systemBars())
    WindowInsetsControllerCompat(window, binding.root).show(WindowInsetsCompat.Type.navigationBars())
  }

  /**
   * Looks up a dynamic link for the launching intent. A link with a non-empty invitation_code
   * parameter starts EndpointActivity with that code as an extra.
   */
  private suspend fun resolveDynamicLink() = suspendCoroutine<Any?> { continuation ->
    FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
      .addOnSuccessListener { pendingDynamicLink ->
        if (pendingDynamicLink == null) {
          Timber.d("No dynamic link was present")
        } else {
          Timber.d(
            "Successfully received dynamic link with Uri '%s'", pendingDynamicLink.link
          )

          // checkNotNull throws inside the listener if the pending link has no URI.
          val invitationCode =
            checkNotNull(pendingDynamicLink.link).getQueryParameter(INVITATION_CODE_PARAM)
          Timber.d("Parsed invitation code %s", invitationCode)

          when {
            // A null or empty code starts nothing.
            null != invitationCode && invitationCode.isNotEmpty() -> {
              val invitationIntent = EndpointActivity.createIntent(this)
              invitationIntent.putExtra(INVITATION_CODE_EXTRA, invitationCode)
              startActivity(invitationIntent)
            }
          }
        }
      }
      .addOnFailureListener { e -> Timber.w(e, "Dynamic link lookup failed") }
    // Resumes with null right after registering the listeners, so the launching coroutine
    // completes without waiting for the lookup.
    continuation.resume(null)
  }
}
