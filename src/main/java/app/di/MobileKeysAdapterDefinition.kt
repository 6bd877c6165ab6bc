package app.di

import app.keys.state.ApplicationStartupOperation
import com.assaabloy.mobilekeys.api.MobileKeys

object MobileKeysAdapterDefinition : (d7.a_2, a7.a_2) -> ApplicationStartupOperation {

    override fun invoke(scope: d7.a_2, params: a7.a_2): ApplicationStartupOperation {
        // Builds a fresh ApplicationStartupOperation on every call; nothing is cached here.
        return ApplicationStartupOperation(scope.b(MobileKeys::class, null, null))
    }
}
