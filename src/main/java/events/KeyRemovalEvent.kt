package events

/**
 * Keys were removed and remainingKeys are left. Handled once: the first read gives the count and
 * every later one null, so a screen that sees the event again shows no second dialog.
 */
class KeyRemovalEvent(private val keysLeft: Int) {
    private var handled = false

    val remainingKeys: Int?
        get() = getIfNotHandled()

    fun getIfNotHandled(): Int? {
        if (handled) return null
        handled = true
        return keysLeft
    }
}
