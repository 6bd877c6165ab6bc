package app.keys.state

/** Outcome of one MobileKeysOperation. */
enum class MobileKeysResultCode {
    INCOMPLETE,
    COMPLETE,
    ERROR,
    TIMED_OUT,
}
