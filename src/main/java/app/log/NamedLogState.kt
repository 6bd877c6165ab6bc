package app.log

/** The name under which [LogDispatch] tags a logger's lines. */
class NamedLogState(val name: String)
