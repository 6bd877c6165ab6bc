package app.fragment.exception

import androidx.fragment.app.Fragment

/**
 * Base class for exceptions related to setting or getting a fragment's target.
 */
abstract class FragmentTargetException(
    fragment: Fragment,
    message: String
) : FragmentException(fragment, message)
