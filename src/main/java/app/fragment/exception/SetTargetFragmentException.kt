package app.fragment.exception

import androidx.fragment.app.Fragment

/**
 * Exception thrown when attempting to set the target fragment and request code
 * of a fragment.
 */
class SetTargetFragmentException(
    fragment: Fragment,
    private val targetFragment: Fragment,
    private val requestCode: Int
) : FragmentTargetException(
        fragment, "Attempting to set target fragment " + targetFragment + " with request code " +
            requestCode + " for fragment " + fragment
    )
