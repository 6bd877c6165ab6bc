package app.fragment.exception

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Exception thrown when attempting to add a fragment using the <fragment> tag.
 */
class FragmentContainerException(
    fragment: Fragment,
    private val container: ViewGroup?
) : FragmentException(
        fragment,
        "Attempting to use <fragment> tag to add fragment $fragment to container $container"
    )
