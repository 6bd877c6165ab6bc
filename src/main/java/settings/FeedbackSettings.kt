package settings

/** AccessUnlockFragment's name for EulaPreferences (vibration and sound flags). */
typealias FeedbackSettings = app.belnoren.storage.EulaPreferences
