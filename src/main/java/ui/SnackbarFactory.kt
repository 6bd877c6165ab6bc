package ui

import android.view.View
import com.assaabloy.accentra.access.R
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.google.android.material.snackbar.Snackbar

/** Shows a failed call on a Snackbar under [view]; with an action it stays until "retry" is tapped. */
class SnackbarFactory(private val view: View) {
    fun show(exception: MobileKeysException, action: ((View) -> Unit)?) {
        val text = view.context.getString(R.string.splash_error, exception.message)
        val snackbar = Snackbar.make(view, text, if (action == null) Snackbar.LENGTH_LONG else Snackbar.LENGTH_INDEFINITE)
        if (action != null) {
            snackbar.setAction(R.string.splash_retry, action)
        }
        snackbar.show()
    }
}
