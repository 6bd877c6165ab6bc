package app.di

import app.keys.endpoint.RegisterEndpointCommand
import com.assaabloy.mobilekeys.api.MobileKeys

object MobileKeysWrapperDefinition : (d7.a_2, a7.a_2) -> RegisterEndpointCommand {

    override fun invoke(scope: d7.a_2, params: a7.a_2): RegisterEndpointCommand {
        // Each invocation builds a new RegisterEndpointCommand around the resolved MobileKeys.
        return RegisterEndpointCommand(scope.b(MobileKeys::class, null, null))
    }
}
