/*
 * Defines a keyed, immutable set of elements in which each Element is a context holding only
 * itself. For an Element, get returns it when the keys match, fold applies the operation once, and
 * minusKey yields EmptyContext for its own key. The plus operator builds larger contexts by
 * folding the right side into the left.
 */
package app.scanner.ui

interface CoroutineContext {
    public operator fun <E : Element> get(key: Key<E>): E?

    public fun <R> fold(initial: R, operation: (R, Element) -> R): R

    // Adds the elements of context, replacing ones with the same key and keeping the interceptor last
    public operator fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) this else context.fold(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            // If removing the key leaves nothing, the new element stands alone. Otherwise any
            // element stored under ContinuationInterceptor is taken out and re-added as the
            // outermost right node, so it stays at the end of the chain.
            if (removed === EmptyContext) element else {
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) CombinedContext(removed, element) else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    if (left === EmptyContext) CombinedContext(
                        element,
                        interceptor
                    ) else CombinedContext(
                        CombinedContext(left, element),
                        interceptor
                    )
                }
            }
        }

    public fun minusKey(key: Key<*>): CoroutineContext

    interface Element : CoroutineContext {
        override fun <E : Element> get(key: Key<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(initial, this)

        override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyContext else this

        val key: Key<*>
    }

    interface Key<E : Element>
}
