/*
 * Inflates TwoButtonBinding under the app theme and checks that the first button keeps a fixed
 * numeric id and that the two buttons show the feedback leave and close strings.
 */
package app.ui.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import com.assaabloy.accentra.access.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflateTest {

    @Test
    fun feedbackLayoutInflatesThroughItsBindingWithThePinnedIds() {
        // Wrapping the application context in the app theme lets themed attributes in the layout
        // resolve without an activity.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Accentra_App)
        val binding = TwoButtonBinding.inflate(LayoutInflater.from(context), null, false)

        // The id is compared with a literal rather than R.id, so any change to the generated id
        // fails here.
        assertEquals(0x7f090144, binding.firstButton.id)
        assertEquals(context.getString(R.string.feedback_leave), binding.firstButton.text.toString())
        assertEquals(context.getString(R.string.feedback_close), binding.secondButton.text.toString())
    }
}
