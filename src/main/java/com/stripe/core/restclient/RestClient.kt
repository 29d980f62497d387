package com.stripe.core.restclient

import com.squareup.moshi.Moshi
import com.squareup.wire.WireJsonAdapterFactory
import com.stripe.proto.model.rest.ErrorWrapper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Posts form-encoded requests to the REST API at [baseUrl] and reads its JSON answers into Wire messages. */
internal class RestClient(
    private val okHttpClient: OkHttpClient,
    private val baseUrl: String
) {
    val moshi: Moshi = Moshi.Builder().add(WireJsonAdapterFactory()).build()

    /**
     * Posts [form] (pairs with a null value are left out) to [path]. A 2xx body is read as [type],
     * any other as an ErrorWrapper. Network failures are thrown as IOException.
     */
    fun <T : Any> post(
        path: String,
        form: List<Pair<String, String?>>,
        type: Class<T>,
        headers: Map<String, String> = emptyMap(),
        method: String = "POST"
    ): RestResponse<T, ErrorWrapper> {
        val body = FormBody.Builder().apply { form.forEach { (name, value) -> if (value != null) add(name, value) } }.build()
        val request = Request.Builder().url(baseUrl.trimEnd('/') + path).method(method, body.takeIf { method != "GET" })
            .apply { headers.forEach { (name, value) -> header(name, value) } }
            .build()
        return okHttpClient.newCall(request).execute().use { response ->
            val json = response.body?.string().orEmpty()
            try {
                if (response.isSuccessful) {
                    RestResponse.Success(moshi.adapter(type).fromJson(json)!!)
                } else {
                    RestResponse.ServerError(response.code, moshi.adapter(ErrorWrapper::class.java).fromJson(json)!!)
                }
            } catch (e: Exception) {
                RestResponse.ParseError(e)
            }
        }
    }
}
