// Stand-in for the log service the SDK uploads its logs to over RPC (GatorService/ReportAnalytics).
// A small working HTTP server on 127.0.0.1 (ephemeral port): each call posts an RpcRequest whose
// content is the encoded request; the server keeps every event it receives with the headers it
// came with and answers an RpcResponse. Other methods are answered BAD_REQUEST.
package com.stripe.stubs.logservice

import com.stripe.proto.api.gator.AnalyticsEvent
import com.stripe.proto.api.gator.ReportAnalyticsRequest
import com.stripe.proto.api.gator.ReportAnalyticsResponse
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcEC
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class LogServiceServer : AutoCloseable {
    /** One upload: the events and the request headers (lower-case names) it came with. */
    class Upload(val events: List<AnalyticsEvent>, val headers: Map<String, String>)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Every upload received, oldest first. */
    val uploads: MutableList<Upload> = Collections.synchronizedList(mutableListOf())

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val response = try {
                val request = RpcRequest.ADAPTER.decode(exchange.requestBody.readBytes())
                if (exchange.requestMethod == "POST" && request.method == "GatorService/ReportAnalytics") {
                    val report = ReportAnalyticsRequest.ADAPTER.decode(request.content)
                    val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
                    uploads += Upload(report.events, headers)
                    RpcResponse(rpc_ec = RpcEC.RPC_OK, app_ec = ApplicationEC.OK, success = ReportAnalyticsResponse().encodeByteString())
                } else {
                    RpcResponse(rpc_ec = RpcEC.BAD_REQUEST, app_ec = ApplicationEC.INVALID_REQUEST)
                }
            } catch (e: java.io.IOException) {
                RpcResponse(rpc_ec = RpcEC.BAD_REQUEST, app_ec = ApplicationEC.INVALID_REQUEST)
            }
            val body = response.encode()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    /** All events received so far, oldest first. */
    val events: List<AnalyticsEvent> get() = synchronized(uploads) { uploads.flatMap { it.events } }

    override fun close() = server.stop(0)
}
