/*
 * Declares an endpoint driver that exposes a DriverState. Its companion passes both instance
 * creation from a KeysDriver and factory lookup to DriverFactory, keyed by EndpointDriver::class.
 */
package app.endpoint

import app.keysdriver.KeysDriver
import app.driver.DriverFactory
import app.storage.DriverState

interface EndpointDriver {
    val state: DriverState

    companion object {
        fun create(driver: KeysDriver) = DriverFactory.create(EndpointDriver::class, driver)

        val keysDriverFactory get() = DriverFactory.driverFactory(EndpointDriver::class)
    }
}
