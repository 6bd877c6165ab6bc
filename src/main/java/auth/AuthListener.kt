/*
 * Callbacks for signing in with a system and for signing out.
 */
package auth

import com.assaabloy.accentra.access.model.System

interface AuthListener {
    fun onLoggedIn(system: System)

    fun onLoggedOut()
}
