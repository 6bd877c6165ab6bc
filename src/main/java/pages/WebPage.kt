package pages

import app.accentra.AccentraUrls

/**
 * Pages of the remote-access web app.
 */
enum class WebPage(private val path: String) {
    DASHBOARD("dashboard"),
    HELP("help"),
    LOGIN("login");

    /** Full URL of the page. */
    fun route(): String = AccentraUrls.cookieUrl() + path
}
