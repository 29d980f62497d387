package com.stripe.core.stripeterminal.log

import com.stripe.core.time.Clock

/** Times operations: a trace starts now and becomes a [LogPoint] when it ends. */
internal class TraceFactory(private val clock: Clock) {
    fun startTrace(name: String, tags: Map<String, String> = emptyMap()): Trace =
        Trace(name, clock.currentTimeMillis(), tags)

    inner class Trace(val name: String, val startMillis: Long, val tags: Map<String, String>) {
        fun end(result: String): LogPoint =
            LogPoint(name, startMillis, clock.currentTimeMillis(), tags + ("result" to result))
    }
}
