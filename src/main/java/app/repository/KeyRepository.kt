package app.repository

import android.content.Context
import android.net.Uri
import com.assaabloy.accentra.access.R

/** Links the keys screens hand to other apps. */
class KeyRepository(private val context: Context) {

    fun feedbackUri(): Uri = Uri.parse(context.getString(R.string.feedback_url))
}
