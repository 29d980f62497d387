package com.stripe.core.stripeterminal.log

import com.stripe.stripeterminal.log.SdkRequest
import com.stripe.stripeterminal.log.SdkResponse
import java.util.concurrent.ConcurrentHashMap

/**
 * Loggers named after their class, writing through android.util.Log. Once [traceTo] is called, each
 * operation is also traced from its start to its end and handed to the flusher for the log service.
 */
internal object Log {
    @Volatile
    private var traces: Pair<TraceFactory, LogFlusher>? = null

    /** The operation running under each identifier, traced since it started. */
    private val running = ConcurrentHashMap<String, TraceFactory.Trace>()

    fun getLogger(clazz: Class<*>): Logger = Logger(clazz.simpleName)

    fun traceTo(factory: TraceFactory, flusher: LogFlusher) {
        traces = factory to flusher
    }

    class Logger internal constructor(private val tag: String) {
        /** Logs [message] under the caller's own [tag]. */
        fun d(tag: String, message: String) {
            android.util.Log.d(tag, message)
        }

        fun i(message: String) {
            android.util.Log.i(tag, message)
        }

        /** Logs [message] (may be null) followed by key=value pairs taken two at a time. */
        fun i(message: String?, vararg keyValues: String?) {
            val pairs = keyValues.toList().chunked(2).joinToString(" ") { "${it[0]}=${it.getOrNull(1)}" }
            android.util.Log.i(tag, listOfNotNull(message, pairs.ifEmpty { null }).joinToString(" "))
        }

        fun w(error: Throwable) {
            android.util.Log.w(tag, error)
        }

        fun w(error: Throwable, message: String) {
            android.util.Log.w(tag, message, error)
        }

        fun e(error: Throwable) {
            android.util.Log.e(tag, error.toString(), error)
        }

        fun startOperation(request: SdkRequest, identifier: String) {
            android.util.Log.i(tag, "$identifier start $request")
            traces?.let { running[identifier] = it.first.startTrace(request.name) }
        }

        fun endOperation(response: SdkResponse, identifier: String) {
            android.util.Log.i(tag, "$identifier end $response")
            running.remove(identifier)?.let { trace -> traces?.second?.log(trace.end(response.code)) }
        }
    }
}
