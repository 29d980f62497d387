package com.stripe.core.stripeterminal.log

import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Collects log points and uploads them in one batch [flushDelayMillis] after the first one of the
 * batch arrives, or at once on [flush]. A batch that fails to upload is kept for the next flush.
 */
internal class LogFlusher(private val flushDelayMillis: Long, private val uploader: LogUploader) {
    private val pending = mutableListOf<LogPoint>()
    private var scheduled: ScheduledFuture<*>? = null
    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "log-flusher").apply { isDaemon = true }
    }

    @Synchronized
    fun log(point: LogPoint) {
        pending += point
        if (scheduled == null) {
            scheduled = executor.schedule({ flush() }, flushDelayMillis, TimeUnit.MILLISECONDS)
        }
    }

    /** Uploads what is pending now; returns how many points were uploaded. */
    fun flush(): Int {
        val batch = synchronized(this) {
            scheduled?.cancel(false)
            scheduled = null
            pending.toList().also { pending.clear() }
        }
        if (batch.isEmpty()) return 0
        return try {
            uploader.upload(batch)
            batch.size
        } catch (e: IOException) {
            LOGGER.w(e, "Log upload failed, keeping ${batch.size} points")
            synchronized(this) { pending.addAll(0, batch) }
            0
        }
    }

    private companion object {
        val LOGGER = Log.getLogger(LogFlusher::class.java)
    }
}
