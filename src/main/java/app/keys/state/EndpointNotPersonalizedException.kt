package app.keys.state

/** The endpoint lost its personalization: its keys are gone. */
class EndpointNotPersonalizedException : Exception("Endpoint is not personalized")
