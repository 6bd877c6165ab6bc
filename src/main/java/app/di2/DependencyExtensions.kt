package app.di2

import android.content.ComponentCallbacks
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatformTools

/**
 * The receiver is not used; the scope always comes from the default Koin context's root scope.
 */
@OptIn(KoinInternalApi::class)
fun ComponentCallbacks.getKoinScope(): Scope = KoinPlatformTools.defaultContext().get().scopeRegistry.rootScope
