/*
 * Declares a coroutine context element that wraps continuations through interceptContinuation and
 * later receives them back through releaseContinuation. Lookup and removal accept either the
 * companion Key or a KeyMatcher key.
 */
package app.scanner.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

interface ContinuationInterceptor : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    fun releaseContinuation(continuation: Continuation<*>)

    @Suppress("UNCHECKED_CAST")
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // Polymorphic keys match through their sub-key check; any other key must be this interface's Key
        return if (key is KeyMatcher<*>) {
            if (key.accepts(this.key)) key.castElement(this) as? E else null
        } else {
            if (ContinuationInterceptor === key) this else null
        } as E?
    }

    /**
     * Mirrors get: removal yields EmptyContext only when get would return this element for the
     * same key; any other key leaves the element in place.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return if (key is KeyMatcher<*>) {
            if (key.accepts(this.key) && key.castElement(this) != null) EmptyContext else this
        } else {
            if (ContinuationInterceptor === key) EmptyContext else this
        }
    }
}
