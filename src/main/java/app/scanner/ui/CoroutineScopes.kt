/*
 * Thin aliases over kotlinx.coroutines scopes, dispatchers and builders, so callers, Java included
 * through the static methods, reach them under fixed names. Each mainScope or create call returns
 * a new scope, and the caller must cancel it.
 */
package app.scanner.ui

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** kotlinx.coroutines' scopes under the names the app's code uses. */
object CoroutineScopes {
    /**
     * MainScope runs on Dispatchers.Main with a SupervisorJob, so one failed child does not cancel
     * the others.
     */
    @JvmStatic
    fun mainScope(): CoroutineScope = MainScope()

    /**
     * When context holds no Job, CoroutineScope adds one, so the scope can still be cancelled.
     */
    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

/** The application-wide scope (GlobalScope). */
object AppScopes {
    /**
     * GlobalScope is never cancelled, so work launched in it outlives any screen.
     */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    val appScope: CoroutineScope get() = GlobalScope
}

/** kotlinx.coroutines' Dispatchers under the names the app's code uses. */
object DispatcherSource {
    @JvmStatic fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main
    @JvmStatic fun main(): CoroutineDispatcher = Dispatchers.Main
    /**
     * io, ioDispatcher and dispatcher all return Dispatchers.IO; background returns
     * Dispatchers.Default, which is meant for CPU work.
     */
    @JvmStatic fun ioDispatcher(): CoroutineDispatcher = Dispatchers.IO
    @JvmStatic fun io(): CoroutineDispatcher = Dispatchers.IO
    @JvmStatic fun background(): CoroutineDispatcher = Dispatchers.Default
    @JvmStatic fun dispatcher(): CoroutineDispatcher = Dispatchers.IO
}

/** kotlinx.coroutines' builders launch and withContext. */
object CoroutineBuilders {
    /**
     * Starts block in the scope's context with the default start mode.
     */
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)
}
