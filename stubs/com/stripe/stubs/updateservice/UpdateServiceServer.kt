// Stand-in for the reader-update service the SDK asks for reader firmware (ArmadaService over RPC)
// and downloads firmware images from. A small working HTTP server on 127.0.0.1 (ephemeral port):
// the host [release]s firmware versions; GetReaderUpdates (an RpcRequest whose content is the
// encoded request) answers the releases newer than the reader's firmware, and each release's image
// is served at its url.
package com.stripe.stubs.updateservice

import com.stripe.proto.api.armada.GetReaderUpdatesRequest
import com.stripe.proto.api.armada.GetReaderUpdatesResponse
import com.stripe.proto.api.armada.ReaderUpdate
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcEC
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class UpdateServiceServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val releases = Collections.synchronizedMap(sortedMapOf<String, Long>(compareBy { version(it) }))

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/ArmadaService/GetReaderUpdates") { exchange ->
            val response = try {
                val request = GetReaderUpdatesRequest.ADAPTER.decode(RpcRequest.ADAPTER.decode(exchange.requestBody.readBytes()).content)
                val newer = synchronized(releases) {
                    releases.filterKeys { version(it) > version(request.firmware_version) }
                        .map { (v, requiredAt) -> ReaderUpdate(version = v, url = "$baseUrl/firmware/$v", required_at = requiredAt) }
                }
                RpcResponse(rpc_ec = RpcEC.RPC_OK, app_ec = ApplicationEC.OK, success = GetReaderUpdatesResponse(newer).encodeByteString())
            } catch (e: java.io.IOException) {
                RpcResponse(rpc_ec = RpcEC.BAD_REQUEST, app_ec = ApplicationEC.INVALID_REQUEST)
            }
            val body = response.encode()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/firmware/") { exchange ->
            val version = exchange.requestURI.path.substringAfterLast('/')
            if (version in releases) {
                val image = ("FIRMWARE $version\n" + "0123456789ABCDEF".repeat(64)).toByteArray()
                exchange.sendResponseHeaders(200, image.size.toLong())
                exchange.responseBody.use { it.write(image) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        server.start()
    }

    /** Publishes firmware [version], which readers must run from [requiredAt] (epoch ms) on. */
    fun release(version: String, requiredAt: Long) {
        releases[version] = requiredAt
    }

    override fun close() = server.stop(0)

    private fun version(v: String) = v.split('.').fold(0L) { acc, part -> acc * 1000 + (part.toLongOrNull() ?: 0) }
}
