package app.driver

import android.content.Context
import app.endpoint.EndpointDriver
import app.keysdriver.KeysDriver
import app.storage.DriverState
import kotlin.reflect.KClass

/** Builds the database interfaces (EndpointDriver) over a driver, and the driver for one. */
object DriverFactory {

    fun create(type: KClass<EndpointDriver>, driver: KeysDriver): EndpointDriver = object : EndpointDriver {
        override val state = DriverState(driver)
    }

    fun driverFactory(type: KClass<EndpointDriver>): (Context) -> KeysDriver = ::KeysDriver
}
