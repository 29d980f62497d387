/*
 * Times each RPC around chain.proceed and logs one rpc_call line with the method name, status and
 * elapsed whole milliseconds. The response passes through unchanged.
 */
package com.stripe.stripeterminal.crpc

import com.stripe.core.crpcclient.CustomCrpcInterceptor
import com.stripe.core.stripeterminal.log.Log
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each RPC: the service method, the HTTP status and how long it took. */
@Singleton
internal class CrpcLogPointInterceptor @Inject constructor() : CustomCrpcInterceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // The method is the last two path segments joined by a slash, so a path ending in
        // /Service/Method logs Service/Method. A shorter path logs whatever segments it has.
        LOGGER.i(
            "rpc_call", "method", request.url.pathSegments.takeLast(2).joinToString("/"),
            "status", response.code.toString(), "ms", ((System.nanoTime() - start) / 1_000_000).toString()
        )
        return response
    }

    private companion object {
        val LOGGER = Log.getLogger(CrpcLogPointInterceptor::class.java)
    }
}
