package com.stripe.core.time

/** The wall clock the SDK stamps its events and traces with. */
internal interface Clock {
    /** Milliseconds since the epoch. */
    fun currentTimeMillis(): Long
}
