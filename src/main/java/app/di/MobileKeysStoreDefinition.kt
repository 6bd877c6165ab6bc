package app.di

import app.keys.endpoint.UnregisterEndpointCommand
import com.assaabloy.mobilekeys.api.MobileKeys

object MobileKeysStoreDefinition : (d7.a_2, a7.a_2) -> UnregisterEndpointCommand {

    override fun invoke(scope: d7.a_2, params: a7.a_2): UnregisterEndpointCommand {
        // Each call wraps the resolved MobileKeys in a new UnregisterEndpointCommand.
        return UnregisterEndpointCommand(scope.b(MobileKeys::class, null, null))
    }
}
