package app.common

import android.content.Context

/** Holds the application context for view models that need one. */
class ContextHolder(val context: Context)
