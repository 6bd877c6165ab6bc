package app.fragment.exception

import androidx.fragment.app.Fragment

/**
 * Exception thrown when attempting to get the target fragment of a fragment.
 */
class GetTargetFragmentException(
    fragment: Fragment
) : FragmentTargetException(fragment, "Attempting to get target fragment from fragment $fragment")
