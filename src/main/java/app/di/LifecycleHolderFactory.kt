package app.di

import P4.q_2
import androidx.lifecycle.H_2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LifecycleHolderFactory {

    /**
     * Each call constructs a fresh H_2 around the result of q_2.j().
     */
    fun create(scope: Scope, params: ParametersHolder): H_2 {
        return H_2(q_2.j())
    }

}
