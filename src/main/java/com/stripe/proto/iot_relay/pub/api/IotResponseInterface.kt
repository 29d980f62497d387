/*
 * Server-side cRPC service base that routes the single method "PostResponse" to the abstract
 * postResponse. getMessage returns an empty PostResponseRequest for that name and null for any
 * other. handleRequest casts the request, calls every logger's preCallAction, blocks on the
 * suspend implementation, then calls postCallAction with the result. Unknown method names produce
 * a BAD_REQUEST RpcError carrying the method name.
 */
package com.stripe.proto.iot_relay.pub.api

import com.squareup.wire.Message
import com.stripe.core.crpcserver.CrpcRequestContext
import com.stripe.core.crpcserver.CrpcResult
import com.stripe.core.crpcserver.CrpcService
import com.stripe.proto.net.rpc.base.RpcEC
import kotlinx.coroutines.runBlocking

public abstract class IotResponseInterface : CrpcService {
  override val serviceName: String = "IotResponseService"

  protected abstract suspend fun postResponse(
    request: PostResponseRequest,
    requestContext: CrpcRequestContext
  ): CrpcResult<PostResponseResponse>

  private fun handlePostResponse(request: PostResponseRequest, requestContext: CrpcRequestContext):
      CrpcResult<PostResponseResponse> {
    // runBlocking holds the calling thread until the suspend implementation finishes.
    return runBlocking { postResponse(request, requestContext) }
  }

  override fun getMessage(method: String): Message<*, *>? {
    return when (method) {
          "PostResponse" -> com.stripe.proto.iot_relay.pub.api.PostResponseRequest()
          else -> null
      }
  }

  override fun handleRequest(
    method: String,
    request: Message<*, *>,
    requestContext: CrpcRequestContext
  ): CrpcResult<Message<*, *>> {
    var result: CrpcResult<Message<*, *>>
      result = when (method) {
          "PostResponse" -> {
              // The cast assumes the message was built from getMessage for this same method; any
              // other type throws ClassCastException.
              val typedRequest = request as PostResponseRequest
              for (logger in loggers) {
                  logger.preCallAction("IotResponseApi", method, typedRequest)
              }
              val result = handlePostResponse(typedRequest, requestContext)
              for (logger in loggers) {
                  logger.postCallAction("IotResponseApi", method, result)
              }
              result
          }
          else -> CrpcResult.RpcError(
              rpcEc = RpcEC.BAD_REQUEST,
              appMessage = "Unable to handle RPC request, method not found: $method",
              success = true
          )
      }
      return result
  }
}
