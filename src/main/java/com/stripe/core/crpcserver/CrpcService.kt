package com.stripe.core.crpcserver

import com.squareup.wire.Message

/**
 * A service answering RPC requests by method name: getMessage gives the request prototype to decode
 * into, handleRequest runs the method.
 */
interface CrpcService {
    val serviceName: String

    /** Hooks run around each handled call. */
    val loggers: List<CrpcLogger>
        get() = emptyList()

    fun getMessage(method: String): Message<*, *>?

    fun handleRequest(
        method: String,
        request: Message<*, *>,
        requestContext: CrpcRequestContext
    ): CrpcResult<Message<*, *>>
}

interface CrpcLogger {
    fun preCallAction(service: String, method: String, request: Message<*, *>)

    fun postCallAction(service: String, method: String, result: CrpcResult<Message<*, *>>)
}

/** Per-call context handed through to the handler. */
class CrpcRequestContext
