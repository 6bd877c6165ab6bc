package app.di2

import android.content.ComponentCallbacks
import app.context.ContextHolder
import app.scope.InjectionScope

/**
 * The receiver is not used; the scope always comes from ContextHolder's current container.
 */
fun ComponentCallbacks.getKoinScope(): InjectionScope = ContextHolder.instance.current().container().scope()
