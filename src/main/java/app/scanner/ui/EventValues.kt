package app.scanner.ui

// The Java-style value getters that Kotlin callers use on the event enums.
fun EventCategory.getValue(): String = value

fun EventSource.getValue(): String = value
