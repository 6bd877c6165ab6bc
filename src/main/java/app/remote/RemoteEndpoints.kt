package app.remote

import app.accentra.AccentraUrls

object RemoteEndpoints {

    /** The web app's REST API, under its address. */
    fun baseUrl(): String = AccentraUrls.cookieUrl() + "api/"
}
