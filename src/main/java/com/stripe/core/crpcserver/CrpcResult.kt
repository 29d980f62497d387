/*
 * The outcome of serving an RPC: either a response message, or an error carrying an RPC code, a
 * message and a flag.
 */
package com.stripe.core.crpcserver

import com.squareup.wire.Message
import com.stripe.proto.net.rpc.base.RpcEC

sealed class CrpcResult<out T : Message<*, *>> {
    data class Success<out T : Message<*, *>>(val response: T) : CrpcResult<T>()

    data class RpcError(
        val rpcEc: RpcEC,
        val appMessage: String,
        val success: Boolean
    ) : CrpcResult<Nothing>()
}
