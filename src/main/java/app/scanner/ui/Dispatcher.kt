/*
 * Base class for coroutine dispatchers: as the context's ContinuationInterceptor it wraps every
 * continuation in a DispatchedContinuation bound to this dispatcher, and subclasses decide in
 * dispatch where each block runs.
 */
package app.scanner.ui

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class Dispatcher : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    /**
     * Key for [ContinuationInterceptor] interface.
     */
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, Dispatcher>(
        ContinuationInterceptor,
        { it as? Dispatcher }
    )

    /**
     * Runs [block] in the given [context].
     */
    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Defaults to true, so every resumption goes through dispatch unless a subclass opts out.
     */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation<T>(this, continuation)

    /**
     * Relies on the continuation having been wrapped by interceptContinuation, since it is cast to
     * DispatchedContinuation.
     */
    override fun releaseContinuation(continuation: Continuation<*>) {
        (continuation as DispatchedContinuation<*>).m()?.v()
    }

    override fun toString(): String {
        return "${a(this)}@${b(this)}"
    }
}
