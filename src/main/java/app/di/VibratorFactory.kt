/*
 * Resolves the system Vibrator through the Koin Android context and passes on the nullable result
 * unchanged.
 */
package app.di

import android.os.Vibrator
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VibratorFactory {

    fun create(scope: Scope, params: ParametersHolder): Vibrator? = scope.androidContext().getSystemService(Vibrator::class.java)
}
