/*
 * Takes raw RPC bytes through an AIDL update listener, unwraps them from a notification or command
 * envelope, and dispatches on the service method name to the abstract echo or announce. Each
 * handler decodes its payload, blocks on the suspend implementation with runBlocking, and wraps
 * the encoded result in an OK RpcResponse. Malformed bytes, a null request or an unrecognised
 * method come back as an encoded BAD_REQUEST/INVALID_REQUEST response.
 * bindToServiceAndStartListening binds the client first and then registers this object under
 * SERVICE_NAME.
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

public abstract class ExampleInterface(
  public val client: AidlWireClient,
) : AidlRpcUpdateListener.Stub() {
  public abstract suspend fun echo(request: EchoRequest): EchoResponse

  public abstract suspend fun announce(request: AnnounceRequest): VoidResponse

  /**
   * Only IOException from decoding is turned into BAD_REQUEST here; runBlocking holds the calling
   * thread until echo returns, and other exceptions from echo propagate to onUpdate.
   */
  private fun handleEcho(payload: ByteString): RpcResponse {
    return try {
      val request = EchoRequest.ADAPTER.decode(payload)
      val result = runBlocking { echo(request) }
      RpcResponse(
        rpc_ec = RpcEC.RPC_OK,
        app_ec = ApplicationEC.OK,
        success = result.encodeByteString()
      )
    } catch (e: IOException) {
      RpcResponse(
        rpc_ec = RpcEC.BAD_REQUEST,
        app_ec = ApplicationEC.INVALID_REQUEST
      )
    }
  }

  /**
   * Same shape as handleEcho; the VoidResponse result is still encoded into the success field.
   */
  private fun handleAnnounce(payload: ByteString): RpcResponse {
    return try {
      val request = AnnounceRequest.ADAPTER.decode(payload)
      val result = runBlocking { announce(request) }
      RpcResponse(
        rpc_ec = RpcEC.RPC_OK,
        app_ec = ApplicationEC.OK,
        success = result.encodeByteString()
      )
    } catch (e: IOException) {
      RpcResponse(
        rpc_ec = RpcEC.BAD_REQUEST,
        app_ec = ApplicationEC.INVALID_REQUEST
      )
    }
  }

  public suspend fun bindToServiceAndStartListening() {
    client.bindToService(
      requestActionType = "com.stripe.reader.application.RPC_REQUEST",
      serviceDomain = "com.stripe.updater",
      serviceName = "com.stripe.updater.services.IotChannelService"
    )
    client.setUpdateListener(SERVICE_NAME, this)
  }

  override fun onUpdate(request: ByteArray?): ByteArray {
    return try {
      // requireNotNull throws IllegalArgumentException on a null request, which the second catch
      // turns into BAD_REQUEST.
      val rpcRequest = RpcRequest.ADAPTER.decode(
        requireNotNull(request)
      )

      // Unwrap the service method and its payload from a notification or command envelope.
      var payload: ByteString = ByteString.EMPTY
      // Stays null when the method is neither "notif" nor "command", or when the envelope has no
      // common_metadata, so the dispatch below falls to the error branch.
      var service_method: String? = null
      if (rpcRequest.method == "notif") {
        val notification =
          IotNotification.ADAPTER.decode(rpcRequest.content)
        service_method = notification.common_metadata?.service_method
        payload = notification.payload
      } else if (rpcRequest.method == "command") {
        val iotCommandRequest =
          IotCommandRequest.ADAPTER.decode(rpcRequest.content)
        service_method = iotCommandRequest.common_metadata?.service_method
        payload = iotCommandRequest.payload
      }

      // Matching is exact and case-sensitive: a service method of "echo" gets BAD_REQUEST.
      val response = if (service_method == "Echo") {
        handleEcho(payload)
      } else if (service_method == "Announce") {
        handleAnnounce(payload)
      } else {
        RpcResponse(
          rpc_ec = RpcEC.BAD_REQUEST,
          app_ec = ApplicationEC.INVALID_REQUEST
        )
      }
      response.encode()
    } catch (e: IOException) {
      // Catches decode failures of the outer RpcRequest or of either envelope; payload decode
      // errors are already handled inside the handlers.
      RpcResponse(
        rpc_ec = RpcEC.BAD_REQUEST,
        app_ec = ApplicationEC.INVALID_REQUEST
      ).encode()
    } catch (e: IllegalArgumentException) {
      RpcResponse(
        rpc_ec = RpcEC.BAD_REQUEST,
        app_ec = ApplicationEC.INVALID_REQUEST
      ).encode()
    }
  }

  public companion object {
    public const val SERVICE_NAME: String = "ExampleService"
  }
}
