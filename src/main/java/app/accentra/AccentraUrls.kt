package app.accentra

import android.content.Context
import androidx.preference.PreferenceManager
import com.assaabloy.accentra.access.R
import org.koin.core.context.GlobalContext

object AccentraUrls {

    /**
     * Address of the remote-access web app (ends with "/"): the default SharedPreferences key
     * "remote_access_url" when set, else the string resource of the same name.
     */
    fun cookieUrl(): String {
        val context = GlobalContext.get().get<Context>()
        return PreferenceManager.getDefaultSharedPreferences(context).getString("remote_access_url", null)
            ?: context.getString(R.string.remote_access_url)
    }
}
