package formatting

/** A log argument formatted only when the line is written; arrays (grant results) show their items. */
class LazyLogArg(private val value: Any?) {
    override fun toString() = when (value) {
        is IntArray -> value.contentToString()
        is Array<*> -> value.contentToString()
        else -> value.toString()
    }
}
