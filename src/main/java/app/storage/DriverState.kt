package app.storage

import app.keysdriver.KeysDriver

/** The queries of an EndpointDriver, over its driver. */
class DriverState(val driver: KeysDriver)
