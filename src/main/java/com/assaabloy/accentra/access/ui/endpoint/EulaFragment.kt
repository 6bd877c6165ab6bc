/*
 * Displays the EULA web page with accept and decline buttons whose choices go to the
 * activity-scoped InstallViewModel. onViewCreated wires the buttons, enables JavaScript, installs
 * SafeBrowsingClient, then loads the page either at once or from the Safe Browsing start callback.
 * Accepting sets installStatus to USER_ACCEPTS_INSTALL and records acceptance in EulaPreferences,
 * which WelcomeFragment reads later. Declining tracks an analytics event and calls onNotInstalled
 * without touching the preferences. After each page load the client injects a style rule that
 * hides the site's header, footer and consent banner.
 */
package com.assaabloy.accentra.access.ui.endpoint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.webkit.SafeBrowsingResponseCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.analytics.AnalyticsTracker
import app.credential.InstallViewModel
import app.keys.endpoint.EndpointState
import logging.Logger
import app.belnoren.storage.EulaPreferences
import app.ui.binding.FabWebBinding
import com.assaabloy.accentra.access.R
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class EulaFragment : Fragment() {
        /**
         * Holds views only between onCreateView and onDestroyView; clearing it keeps the fragment
         * from holding destroyed views.
         */
        private var binding: FabWebBinding? = null
        private val analyticsTracker: AnalyticsTracker by inject()
        private val preferences: EulaPreferences by inject()

        /**
         * Shared with the host activity and its other fragments, so a status written here is seen
         * by whatever observes installStatus.
         */
        private val viewModel: InstallViewModel by activityViewModel()

        /**
         * Throws NullPointerException when read outside the view's lifetime, so callbacks that can
         * arrive late read binding instead.
         */
        private val requireBinding get() = binding!!

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            binding = FabWebBinding.inflate(inflater, container, false)
            return requireBinding.root
        }

        override fun onDestroyView() {
            super.onDestroyView()
            binding = null
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            requireBinding.primaryFab.setOnClickListener { onAcceptClicked(it) }
            requireBinding.secondaryFab.setOnClickListener { onDeclineClicked(it) }

            requireBinding.webView.settings.apply {
                // Enabled so the page's own scripts and the style injected in onPageFinished can
                // run.
                javaScriptEnabled = true
            }
            // Set before any load so the Safe Browsing hook and the style injection apply to the
            // first page too.
            requireBinding.webView.webViewClient = SafeBrowsingClient()

            // When supported, the load waits for onSafeBrowsingReady so the first page is checked;
            // otherwise the page loads straight away.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
                WebViewCompat.startSafeBrowsing(
                    requireContext(),
                    ::onSafeBrowsingReady
                )
            } else {
                requireBinding.webView.loadUrl(getString(R.string.urls_eula))
            }
        }

        private fun onAcceptClicked(view: View) {
            viewModel.installStatus.value = EndpointState.USER_ACCEPTS_INSTALL
            // Stored after the status is set; WelcomeFragment checks this flag to choose
            // onUserAcceptsInstall over onUserGetsStarted.
            preferences.acceptEula()
        }

        private fun onDeclineClicked(view: View) {
            analyticsTracker.trackDeclinedEula()
            viewModel.onNotInstalled()
        }

        private fun onSafeBrowsingReady(isInitialized: Boolean) {
            // The answer may arrive after the view is gone; then there is no page to load.
            val binding = binding ?: return
            // If initialization fails, a warning is logged and the EULA page still loads.
            if (!isInitialized) {
                Logger.warn("Unable to initialize Safe Browsing")
            }
            // Load EULA web page.
            binding.webView.loadUrl(getString(R.string.urls_eula))
        }

        /**
         * A plain nested class, not inner, so it holds no reference to the fragment and gets its
         * context from the WebView.
         */
        class SafeBrowsingClient : WebViewClientCompat() {
            override fun onSafeBrowsingHit(
                view: WebView,
                request: WebResourceRequest,
                threatType: Int,
                callback: SafeBrowsingResponseCompat
            ) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.SAFE_BROWSING_RESPONSE_BACK_TO_SAFETY)) {
                    // Do not load the unsafe url; go back to safety and report the hit.
                    callback.backToSafety(true)
                    Logger.warn( "Unsafe URL blocked in webview.")
                    Toast.makeText(view.context, "Unsafe web page blocked.", Toast.LENGTH_LONG).show()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every page finish; the result callback is null because the script
                // returns nothing the app uses.
                view?.evaluateJavascript(
                    "var style = document.createElement('style'); " +
                            "style.innerHTML = '.site-header, .site-footer, .footer-content, #onetrust-consent-sdk { display: none }'; " +
                            "document.head.appendChild(style);",
                    null
                )
            }
        }

        companion object {
            fun newInstance() = EulaFragment()
        }
    }
