package app.scanner.ui

import kotlinx.coroutines.internal.Symbol

/**
 * Sentinel object compared by identity. It never equals an ordinary value.
 */
internal val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

/**
 * Unwraps a node reference, otherwise casts the value itself to a node.
 */
internal fun Any?.toNode(): Node = (this as? NodeRef)?.node ?: this as Node
