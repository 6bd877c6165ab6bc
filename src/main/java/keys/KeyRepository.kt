package keys

/** The UI's name for app.repository.KeyRepository. */
typealias KeyRepository = app.repository.KeyRepository
