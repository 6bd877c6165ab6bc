package app.fragment.exception

import androidx.fragment.app.Fragment

/**
 * Exception thrown when attempting to reuse a fragment that had a previous ID.
 */
class FragmentReuseException(
    fragment: Fragment,
    private val previousFragmentId: String
) : FragmentException(
        fragment,
        "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
    )
