package auth

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.assaabloy.accentra.access.model.System

/**
 * Watches the remote-access web app: it keeps the signed-in system in DOM storage under "system",
 * read back after each page (a JSON string literal, or "null"), and signs out on its "logout" page.
 */
class AuthWebViewClient : WebViewClient() {
    var listener: AuthListener? = null

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (url != null && Uri.parse(url).path?.endsWith("/logout") == true) {
            listener?.onLoggedOut()
            return
        }
        view.evaluateJavascript("localStorage.getItem('system')") { value ->
            if (value != null && value != "null") {
                listener?.onLoggedIn(System.parse(value))
            }
        }
    }
}
