/*
 * Supplies the Logger dependency as a new AndroidLogger on each call, ignoring the scope and
 * parameters.
 */
package app.di

import app.logging.AndroidLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import seos.Logger

object AndroidLoggerFactory {

    fun create(scope: Scope, params: ParametersHolder): Logger = AndroidLogger()

}
