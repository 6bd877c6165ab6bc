package app.fragment.exception

import androidx.fragment.app.Fragment

/**
 * Base class for exceptions that can be thrown when manipulating fragments.
 */
abstract class FragmentException(
    val fragment: Fragment,
    message: String
) : RuntimeException(message)
