package viewmodel

/** AccessUnlockFragment's name for the activity's MobileCredentialViewModel (the same instance as ProgressFragment's). */
typealias BluetoothViewModel = app.credential.MobileCredentialViewModel
