/*
 * Creates zero-length log points stamped from the injected clock.
 */
package com.stripe.core.stripeterminal.log

import com.stripe.core.time.Clock
import javax.inject.Inject
import javax.inject.Singleton

/** Makes events stamped with the current time. */
@Singleton
internal class EventFactory @Inject constructor(private val clock: Clock) {
    fun event(name: String, tags: Map<String, String> = emptyMap()): LogPoint {
        // One clock reading serves as both start and end, marking an instant.
        val now = clock.currentTimeMillis()
        return LogPoint(name, now, now, tags)
    }
}
