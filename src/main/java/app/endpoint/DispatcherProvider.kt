package app.endpoint

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the app's classes run their work on; a test hands in its own. Blocking SDK work
 * (background) shares the io dispatcher.
 */
class DispatcherProvider(
    val main: CoroutineDispatcher = Dispatchers.Main,
    val io: CoroutineDispatcher = Dispatchers.IO,
    private val default: CoroutineDispatcher = Dispatchers.Default,
) {
    fun main() = main

    fun io() = io

    fun default() = default

    fun background() = io

    fun backgroundDispatcher() = io
}
