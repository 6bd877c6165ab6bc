/*
 * Returns a newly constructed SessionHolder on each call; the scope and parameters are not
 * consulted.
 */
package app.di

import seos.SessionHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SessionHolderFactory {

    fun create(scope: Scope, params: ParametersHolder): SessionHolder {
        return SessionHolder()
    }

}
