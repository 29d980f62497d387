package com.stripe.core.hardware

internal interface DiscoveryController {
    /** Looks for readers whose names start with one of [prefixes]. */
    fun discover(prefixes: List<String>)

    /** Stops discovery; does nothing when none is running. */
    fun cancel()
}
