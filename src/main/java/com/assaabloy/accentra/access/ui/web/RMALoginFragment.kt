/*
 * Loads the web app's login page in a WebView, appending the first locale in the device's adjusted
 * locale list as a "lang" query parameter, and passes login results from the injected auth web
 * view client to the login view model. The client is attached as the WebView's client once the
 * view exists, but this fragment is set as its listener only between onResume and onPause, so the
 * fragment gets no callbacks while paused. A login hands the reported system to the view model; a
 * logout is only logged.
 */
package com.assaabloy.accentra.access.ui.web

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import auth.AuthListener
import auth.AuthWebViewClient
import com.assaabloy.accentra.access.model.System
import databinding.LoginWebViewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pages.WebPage
import app.credential.LoginViewModel
import timber.log.Timber

class RMALoginFragment : Fragment(), AuthListener {
    private val authClient by inject<AuthWebViewClient>()
    private val loginViewModel by viewModel<LoginViewModel>()

    private var _binding: LoginWebViewBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding: LoginWebViewBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LoginWebViewBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
        // Clearing the listener here matches the registration in onResume, so a callback while
        // paused never reaches this fragment.
        authClient.listener = null
    }

    override fun onResume() {
        super.onResume()
        authClient.listener = this
        binding.webView.onResume()
    }

    override fun onLoggedIn(system: System) {
        loginViewModel.onLoginSuccessful(system)
    }

    override fun onLoggedOut() {
        Timber.d("user logged out")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.webView) {
            webViewClient = authClient
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            val selectedLanguage = LocaleListCompat.getAdjustedDefault()[0]?.toLanguageTag()
            Timber.d("Selected locale: %s", selectedLanguage)

            val builder = Uri.parse(WebPage.LOGIN.route())
                .buildUpon()
                .appendQueryParameter("lang", selectedLanguage)

            Timber.d("loading URI: %s", builder)
            loadUrl(builder.toString())
        }
    }
}
