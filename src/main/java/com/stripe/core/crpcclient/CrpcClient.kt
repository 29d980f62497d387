package com.stripe.core.crpcclient

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcEC
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import java.io.IOException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Calls RPC services over HTTP. A call posts an [RpcRequest] (`method` = "Service/Method",
 * `content` = the encoded request) to `<base url>/Service/Method`, with the headers of the request
 * context, and reads an [RpcResponse] whose `success` bytes are the encoded response.
 */
internal class CrpcClient private constructor(
    private val okHttpClient: OkHttpClient,
    private val baseUrlProvider: BaseUrlProvider,
    private val requestContextProvider: CrpcRequestContextProvider
) {
    /**
     * Sends [request] to [service]/[method] and decodes the answer with [responseAdapter]. Throws
     * IOException when the exchange fails and [CrpcException] when the service or its handler answers an error.
     */
    fun <R : Any> call(service: String, method: String, request: Message<*, *>, responseAdapter: ProtoAdapter<R>): R {
        val envelope = RpcRequest(method = "$service/$method", content = request.encodeByteString())
        val httpRequest = Request.Builder()
            .url("${baseUrlProvider.getBaseUrl().trimEnd('/')}/$service/$method")
            .headers(requestContextProvider.provideContext().toHeaders())
            .post(envelope.encode().toRequestBody(MEDIA_TYPE))
            .build()
        return okHttpClient.newCall(httpRequest).execute().use { response ->
            if (!response.isSuccessful) throw IOException("$service/$method: HTTP ${response.code}")
            val rpcResponse = RpcResponse.ADAPTER.decode(response.body!!.bytes())
            if (rpcResponse.rpc_ec != RpcEC.RPC_OK || rpcResponse.app_ec != ApplicationEC.OK) throw CrpcException(rpcResponse)
            responseAdapter.decode(rpcResponse.success)
        }
    }

    class CrpcException(val response: RpcResponse) :
        IOException("RPC failed: ${response.rpc_ec} ${response.app_ec}")

    /** The base URL of the service, asked for on every call. */
    fun interface BaseUrlProvider {
        fun getBaseUrl(): String
    }

    /** The headers sent with every call (session token, device and app facts). */
    fun interface CrpcRequestContextProvider {
        fun provideContext(): Map<String, String>
    }

    class Builder(
        private val okHttpClient: OkHttpClient,
        private val requestContextProvider: CrpcRequestContextProvider
    ) {
        private var baseUrlProvider: BaseUrlProvider? = null
        private val interceptors = mutableListOf<CustomCrpcInterceptor>()

        fun baseUrlProvider(provider: BaseUrlProvider) = apply { baseUrlProvider = provider }

        fun addInterceptor(interceptor: CustomCrpcInterceptor) = apply { interceptors += interceptor }

        fun build(): CrpcClient = CrpcClient(
            okHttpClient.newBuilder().apply { interceptors.forEach { addInterceptor(it) } }.build(),
            checkNotNull(baseUrlProvider) { "No base URL provider" },
            requestContextProvider
        )
    }

    private companion object {
        val MEDIA_TYPE = "application/x-protobuf".toMediaType()
    }
}
