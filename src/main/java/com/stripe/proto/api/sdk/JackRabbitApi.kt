package com.stripe.proto.api.sdk

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.stripe.core.crpcclient.CrpcClient

/**
 * The RPC service of a reader reached over the network: [call] sends one of its requests (the
 * messages of jack_rabbit_requests.proto) to [method] and decodes the answer with [adapter]. It
 * blocks until the reader answers and throws what [CrpcClient.call] throws.
 */
internal class JackRabbitApi(private val client: CrpcClient) {
    fun <R : Any> call(method: String, request: Message<*, *>, adapter: ProtoAdapter<R>): R =
        client.call(SERVICE, method, request, adapter)

    companion object {
        const val SERVICE = "JackRabbitService"
    }
}
