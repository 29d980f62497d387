/*
 * Receives RPC payloads pushed through an AidlWireClient, unwraps them and hands each to one of
 * four abstract suspend operations that a subclass implements. bindToServiceAndStartListening
 * binds the client and then registers this object as the update listener under SERVICE_NAME. Each
 * onUpdate call decodes an RpcRequest, takes the service method name and inner payload from either
 * a notification or a command envelope, and routes by that name. A handler's result goes back
 * encoded inside an RpcResponse with OK codes, while decode failures and unknown methods return
 * BAD_REQUEST with INVALID_REQUEST instead of throwing.
 */
package com.stripe.proto.iot_relay.pub.api

import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.proto.iot_relay.pub.message.IotCommandRequest
import com.stripe.proto.iot_relay.pub.message.IotNotification
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcEC
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import com.stripe.wirecrpc.AidlWireClient
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okio.ByteString

/**
 * Subclasses supply the four operations; client is used here only to bind and register the
 * listener.
 */
abstract class ServerDrivenInterface(
  val client: AidlWireClient,
) : AidlRpcUpdateListener.Stub() {

  abstract suspend fun processPaymentIntent(request: ProcessPaymentIntentRequest): ProcessPaymentIntentResponse

  abstract suspend fun processSetupIntent(request: ProcessSetupIntentRequest): ProcessSetupIntentResponse

  abstract suspend fun setReaderDisplay(request: SetReaderDisplayRequest): SetReaderDisplayResponse

  abstract suspend fun cancelAction(request: CancelActionRequest): CancelActionResponse

  suspend fun bindToServiceAndStartListening() {
    // Binding happens before the listener is registered, in this order.
    client.bindToService(
      requestActionType = "com.stripe.reader.application.RPC_REQUEST",
      serviceDomain = "com.stripe.updater",
      serviceName = "com.stripe.updater.services.IotChannelService"
    )
    client.setUpdateListener(
      serviceName = SERVICE_NAME,
      updateListener = this,
    )
  }

  /**
   * For example, method "notif" whose common_metadata has service_method "CancelAction" ends in
   * handleCancelAction, and its encoded RpcResponse is returned.
   */
  override fun onUpdate(payload: ByteArray?): ByteArray = try {
    // requireNotNull throws IllegalArgumentException on a null payload, which the second catch
    // turns into BAD_REQUEST.
    val rpcRequest = RpcRequest.ADAPTER.decode(requireNotNull(payload))

    val innerPayload: ByteString
    val serviceMethod: String?
    when (rpcRequest.method) {
      "notif" -> {
        val notif = IotNotification.ADAPTER.decode(rpcRequest.content)
        // A missing common_metadata leaves serviceMethod null, so dispatch falls to the
        // BAD_REQUEST branch.
        serviceMethod = notif.common_metadata?.service_method
        innerPayload = notif.payload
      }
      "command" -> {
        val cmdRequest = IotCommandRequest.ADAPTER.decode(rpcRequest.content)
        serviceMethod = cmdRequest.common_metadata?.service_method
        innerPayload = cmdRequest.payload
      }
      else -> {
        // Envelope methods other than "notif" and "command" also end in BAD_REQUEST.
        serviceMethod = null
        innerPayload = ByteString.EMPTY
      }
    }
    // Names are matched exactly, including case.
    val responseResult: RpcResponse = when (serviceMethod) {
      "ProcessSetupIntent" -> handleProcessSetupIntent(innerPayload)
      "ProcessPaymentIntent" -> handleProcessPaymentIntent(innerPayload)
      "SetReaderDisplay" -> handleSetReaderDisplay(innerPayload)
      "CancelAction" -> handleCancelAction(innerPayload)
      else -> {
        RpcResponse(
          rpc_ec = RpcEC.BAD_REQUEST,
          app_ec = ApplicationEC.INVALID_REQUEST
        )
      }
    }
    responseResult.encode()
  } catch (e: IOException) {
    RpcResponse(
      rpc_ec = RpcEC.BAD_REQUEST,
      app_ec = ApplicationEC.INVALID_REQUEST
    ).encode()
  } catch (e: IllegalArgumentException) {
    RpcResponse(
      rpc_ec = RpcEC.BAD_REQUEST,
      app_ec = ApplicationEC.INVALID_REQUEST,
    ).encode()
  }

  private fun handleProcessSetupIntent(payload: ByteString): RpcResponse = try {
    val request = ProcessSetupIntentRequest.ADAPTER.decode(payload)
    // runBlocking blocks the calling thread until the suspend operation finishes; an IOException
    // thrown by the operation itself is also caught below and reported as BAD_REQUEST.
    val response = runBlocking { processSetupIntent(request) }
    // success carries the operation's response encoded as bytes.
    RpcResponse(
      rpc_ec = RpcEC.RPC_OK,
      app_ec = ApplicationEC.OK,
      success = response.encodeByteString()
    )
  } catch (e: IOException) {
    RpcResponse(
      rpc_ec = RpcEC.BAD_REQUEST,
      app_ec = ApplicationEC.INVALID_REQUEST,
    )
  }

  /**
   * Same decode, run and wrap steps as handleProcessSetupIntent, for payment intents.
   */
  private fun handleProcessPaymentIntent(payload: ByteString): RpcResponse = try {
    val request = ProcessPaymentIntentRequest.ADAPTER.decode(payload)
    val response = runBlocking { processPaymentIntent(request) }
    RpcResponse(
      rpc_ec = RpcEC.RPC_OK,
      app_ec = ApplicationEC.OK,
      success = response.encodeByteString()
    )
  } catch (e: IOException) {
    RpcResponse(
      rpc_ec = RpcEC.BAD_REQUEST,
      app_ec = ApplicationEC.INVALID_REQUEST,
    )
  }

  /**
   * Same decode, run and wrap steps, for the reader display request.
   */
  private fun handleSetReaderDisplay(payload: ByteString): RpcResponse = try {
    val request = SetReaderDisplayRequest.ADAPTER.decode(payload)
    val response = runBlocking { setReaderDisplay(request) }
    RpcResponse(
      rpc_ec = RpcEC.RPC_OK,
      app_ec = ApplicationEC.OK,
      success = response.encodeByteString()
    )
  } catch (e: IOException) {
    RpcResponse(
      rpc_ec = RpcEC.BAD_REQUEST,
      app_ec = ApplicationEC.INVALID_REQUEST,
    )
  }

  /**
   * Same decode, run and wrap steps, for cancelling an action.
   */
  private fun handleCancelAction(payload: ByteString): RpcResponse = try {
    val request = CancelActionRequest.ADAPTER.decode(payload)
    val response = runBlocking { cancelAction(request) }
    RpcResponse(
      rpc_ec = RpcEC.RPC_OK,
      app_ec = ApplicationEC.OK,
      success = response.encodeByteString()
    )
  } catch (e: IOException) {
    RpcResponse(
      rpc_ec = RpcEC.BAD_REQUEST,
      app_ec = ApplicationEC.INVALID_REQUEST,
    )
  }

  companion object {
    /**
     * Key under which this listener is registered with the client.
     */
    const val SERVICE_NAME = "ServerDrivenService"
  }
}
