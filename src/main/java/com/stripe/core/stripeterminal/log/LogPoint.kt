package com.stripe.core.stripeterminal.log

/** One thing the SDK logs: an event (start and end equal) or a finished trace. */
internal data class LogPoint(
    val name: String,
    val startMillis: Long,
    val endMillis: Long,
    val tags: Map<String, String> = emptyMap()
)
