package com.assaabloy.accentra.access.ui.web

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import auth.AuthListener
import auth.AuthWebViewClient
import com.assaabloy.accentra.access.model.System
import app.ui.binding.WebViewBinding
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import pages.WebPage
import app.credential.AccessSettingsViewModel
import timber.log.Timber

/**
 * Shows the web app at the URL passed in arguments and receives login and logout callbacks from
 * the auth web view client.
 */
class RMAFragment : Fragment(), AuthListener {
    private val authClient by inject<AuthWebViewClient>()
    private val accessSettingsViewModel by activityViewModel<AccessSettingsViewModel>()
    private lateinit var webAppUrl: String

    private var lastUrl: String? = null

    private var _binding: WebViewBinding? = null

    private val binding: WebViewBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Arguments must come from createArguments. A missing url key throws here, and with no
            // arguments at all webAppUrl stays unset until onViewCreated reads it.
            webAppUrl = getString(KEY_URL)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = WebViewBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Records the current page only once the WebView has one; url is null before any load.
     */
    override fun onLoggedIn(system: System) {
        Timber.d("user logged in to RMA")

        if (binding.webView.url != null) {
            lastUrl = binding.webView.url.toString()
        }
    }

    override fun onLoggedOut() {
        Timber.d("user logged out")

        // The view model is activity-scoped, so the reset is seen by other fragments of the same
        // activity.
        accessSettingsViewModel.resetSession()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is set before the page loads, so auth callbacks from the first load reach
        // this fragment.
        authClient.listener = this

        with(binding.webView) {
            webViewClient = authClient
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            // An existing query is kept: "/path?x=1" with "en-US" becomes "/path?x=1&lang=en-US".
            val selectedLanguage = LocaleListCompat.getAdjustedDefault()[0]?.toLanguageTag()
            Timber.d("Selected locale: %s", selectedLanguage)

            val builder = Uri.parse(webAppUrl)
                .buildUpon()
                .appendQueryParameter("lang", selectedLanguage)

            Timber.d("loading URI: %s", builder)
            loadUrl(builder.toString())
        }

        // Back key: go back inside the web app, or leave the screen from the help page
        binding.webView.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            // Only a back key press reaches the logic below; every other event returns false, so
            // the page gets typed keys and the activity gets key-ups.
            if (keyCode != KeyEvent.KEYCODE_BACK) return@setOnKeyListener false

            val webView = v as WebView

            if (webView.canGoBack()) {
                // In-page history is walked back only in resident managed access mode.
                if (accessSettingsViewModel.isResidentManagedAccess()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            } else if (webAppUrl == WebPage.HELP.route()) {
                findNavController().popBackStack()
                return@setOnKeyListener true
            }

            // Returning false leaves an unhandled back key to the activity's back handling.
            return@setOnKeyListener false
        }
    }

    companion object {
        private const val KEY_URL = "url"

        fun createArguments(url: String): Bundle {
            return with(Bundle()) {
                putString(KEY_URL, url)
                this
            }
        }
    }
}
