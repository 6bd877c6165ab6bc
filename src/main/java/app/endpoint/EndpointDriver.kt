package app.endpoint

import I4.b_2
import app.driver.DriverFactory
import app.storage.DriverState

/**
 * Both companion members pass EndpointDriver::class to DriverFactory.
 */
interface EndpointDriver {
    val state: DriverState

    companion object {
        fun create(driver: b_2) = DriverFactory.create(EndpointDriver::class, driver)

        val keysDriverFactory get() = DriverFactory.driverFactory(EndpointDriver::class)
    }
}
