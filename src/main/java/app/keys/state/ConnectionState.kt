package app.keys.state

/** The steps of one unlock attempt, as SessionController emits them and the screens show them. */
enum class ConnectionState {
    Reset,
    Activating,
    Activated,
    Connected,
    Unlocked,
    TimedOut,
}
