/*
 * Checks that the generated RPC service classes decode framed requests, send each one to the
 * overridden handler and encode the reply, and that they register themselves with a bound service.
 * The handlers in ServerDriven and Example copy the request's unknown fields into their response.
 * That lets assertServes compare a whole RpcResponse whose success bytes equal the payload that
 * was sent. A request goes frame, then listener.onUpdate, then answer, which decodes the returned
 * bytes as an RpcResponse. IotResponseInterfaceTest instead calls getMessage and handleRequest
 * directly, and a recording logger checks that the pre and post hooks wrap the handler in that
 * order.
 */
package com.stripe.proto.iot_relay.pub.api

import android.content.ComponentName
import android.os.Looper
import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlRpcService
import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.core.crpcserver.CrpcLogger
import com.stripe.core.crpcserver.CrpcRequestContext
import com.stripe.core.crpcserver.CrpcResult
import com.stripe.proto.iot_relay.pub.message.CommonMetadata
import com.stripe.proto.iot_relay.pub.message.IotCommandRequest
import com.stripe.proto.iot_relay.pub.message.IotNotification
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcEC
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import com.stripe.wirecrpc.AidlWireClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RpcInterfacesTest {
    // An unknown field each handler echoes back, so the response shows the payload was decoded.
    private val body = byteArrayOf(0x78, 0x05).toByteString()
    /**
     * The Robolectric application is the context for every AidlWireClient and is where the
     * bind-service shadow is configured.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every override returns only the request's unknown fields, so the encoded response body
     * equals the payload bytes the frame carried.
     */
    private class ServerDriven(client: AidlWireClient) : ServerDrivenInterface(client) {
        override suspend fun processPaymentIntent(request: ProcessPaymentIntentRequest) =
            ProcessPaymentIntentResponse(unknownFields = request.unknownFields)
        override suspend fun processSetupIntent(request: ProcessSetupIntentRequest) =
            ProcessSetupIntentResponse(unknownFields = request.unknownFields)
        override suspend fun setReaderDisplay(request: SetReaderDisplayRequest) =
            SetReaderDisplayResponse(unknownFields = request.unknownFields)
        override suspend fun cancelAction(request: CancelActionRequest) =
            CancelActionResponse(unknownFields = request.unknownFields)
    }

    private class Example(client: AidlWireClient) : ExampleInterface(client) {
        override suspend fun echo(request: EchoRequest) = EchoResponse(unknownFields = request.unknownFields)
        override suspend fun announce(request: AnnounceRequest) = VoidResponse(unknownFields = request.unknownFields)
    }

    /**
     * Builds the outer RpcRequest bytes. Method "notif" wraps the payload in an IotNotification,
     * and any other method string wraps it in an IotCommandRequest; both carry serviceMethod in
     * CommonMetadata. For example, frame("command", "Echo") yields a command naming Echo, with
     * body as its payload.
     */
    private fun frame(method: String, serviceMethod: String, payload: ByteString = body): ByteArray {
        val meta = CommonMetadata(service_method = serviceMethod)
        val content = if (method == "notif") IotNotification(meta, payload).encodeByteString()
        else IotCommandRequest(meta, payload).encodeByteString()
        return RpcRequest(method = method, content = content).encode()
    }

    /**
     * Calls the listener synchronously on the test thread and decodes the bytes it returns.
     */
    private fun answer(listener: AidlRpcUpdateListener.Stub, frame: ByteArray?) =
        RpcResponse.ADAPTER.decode(listener.onUpdate(frame))

    /**
     * Even indices are framed as "command" and odd ones as "notif", so the first method is always
     * a command. For ["Echo", "Announce"], Echo goes as a command and Announce as a notification.
     */
    private fun assertServes(listener: AidlRpcUpdateListener.Stub, methods: List<String>) {
        val ok = RpcResponse(rpc_ec = RpcEC.RPC_OK, app_ec = ApplicationEC.OK, success = body)
        for ((i, method) in methods.withIndex()) {
            assertEquals(method, ok, answer(listener, frame(if (i % 2 == 0) "command" else "notif", method)))
        }
        // Every refused input must give this same pair with no success bytes: a null frame, a
        // two-byte array that is not a usable frame, an unknown service method, an unknown outer
        // method and a truncated inner payload.
        val bad = RpcResponse(rpc_ec = RpcEC.BAD_REQUEST, app_ec = ApplicationEC.INVALID_REQUEST)
        assertEquals(bad, answer(listener, null))
        assertEquals(bad, answer(listener, byteArrayOf(0x12, 0x05)))
        assertEquals(bad, answer(listener, frame("command", "Nope")))
        // An outer method other than "command" or "notif" is refused even when it names a served
        // method.
        assertEquals(bad, answer(listener, frame("other", methods[0])))
        // A well-framed method whose inner payload is truncated is refused too.
        assertEquals(bad, answer(listener, frame("notif", methods[0], byteArrayOf(0x0a, 0x03).toByteString())))
    }

    @Test
    fun serverDrivenInterfaceAnswersFrames() {
        assertServes(ServerDriven(AidlWireClient(app)),
            listOf("ProcessPaymentIntent", "ProcessSetupIntent", "SetReaderDisplay", "CancelAction"))
    }

    @Test
    fun exampleInterfaceAnswersFrames() {
        assertServes(Example(AidlWireClient(app)), listOf("Echo", "Announce"))
    }

    @Test
    fun bindToServiceAndStartListeningRegistersWithBoundService() {
        // Keeps the listener each interface hands to the fake service, keyed by service name, so
        // the test can check identity afterwards.
        val registered = mutableMapOf<String, AidlRpcUpdateListener>()
        val service = object : AidlRpcService.Stub() {
            override fun setUpdateListener(serviceName: String, listener: AidlRpcUpdateListener) {
                registered[serviceName] = listener
            }
        }
        // Robolectric answers binds to this component with the stub above, so setUpdateListener
        // lands in registered.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName("com.stripe.updater", "com.stripe.updater.services.IotChannelService"), service)
        val serverDriven = ServerDriven(AidlWireClient(app))
        val example = Example(AidlWireClient(app))
        // The Unconfined dispatcher runs the block on the test thread until it first suspends to
        // wait for the service connection. Idling the main looper then lets the connection
        // callbacks run, and runBlocking waits for both calls to finish. The example interface
        // starts binding only after serverDriven's call has returned.
        val started = CoroutineScope(Dispatchers.Unconfined).async {
            serverDriven.bindToServiceAndStartListening()
            example.bindToServiceAndStartListening()
        }
        // The connection is delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { started.await() }
        assertSame(serverDriven, registered[ServerDrivenInterface.SERVICE_NAME])
        assertSame(example, registered[ExampleInterface.SERVICE_NAME])
        // The shadow application recorded the intent used to reach the service, and its action
        // must be the RPC request action.
        val bound = shadowOf(app).nextStartedService
        assertEquals("com.stripe.reader.application.RPC_REQUEST", bound?.action)
    }
}

/**
 * Drives IotResponseInterface without any framing, through getMessage and handleRequest, with a
 * logger that records the name of every call it sees.
 */
class IotResponseInterfaceTest {
    private val calls = mutableListOf<String>()

    /**
     * The overridden loggers list appends a "pre" entry before the handler runs and a "post" entry
     * after it, each naming the service and the method.
     */
    private val service = object : IotResponseInterface() {
        override val loggers = listOf(object : CrpcLogger {
            override fun preCallAction(service: String, method: String, request: Message<*, *>) {
                calls += "pre $service.$method"
            }
            override fun postCallAction(service: String, method: String, result: CrpcResult<Message<*, *>>) {
                calls += "post $service.$method"
            }
        })

        override suspend fun postResponse(request: PostResponseRequest, requestContext: CrpcRequestContext) =
            CrpcResult.Success(PostResponseResponse(unknownFields = request.unknownFields))
    }

    @Test
    fun servesPostResponseAndRefusesUnknownMethod() {
        val body = byteArrayOf(0x78, 0x05)
        // getMessage supplies the request type's adapter. Decoding body with it gives a request
        // whose unknown fields are exactly those bytes, and postResponse echoes them back.
        val request = service.getMessage("PostResponse")!!.adapter.decode(body) as Message<*, *>
        val result = service.handleRequest("PostResponse", request, CrpcRequestContext())
        assertEquals(CrpcResult.Success(PostResponseResponse(unknownFields = body.toByteString())), result)
        // The logger sees the service as IotResponseApi, with exactly one pre entry followed by
        // one post entry.
        assertEquals(listOf("pre IotResponseApi.PostResponse", "post IotResponseApi.PostResponse"), calls)

        // An unknown method has no message type, and handleRequest answers it with a BAD_REQUEST
        // RpcError.
        assertNull(service.getMessage("Nope"))
        val error = service.handleRequest("Nope", request, CrpcRequestContext()) as CrpcResult.RpcError
        assertEquals(RpcEC.BAD_REQUEST, error.rpcEc)
    }
}
