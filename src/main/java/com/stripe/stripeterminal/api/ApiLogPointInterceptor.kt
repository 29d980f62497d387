/*
 * Times each REST request around chain.proceed and logs one api_call line with method, path,
 * status and elapsed time, then returns the response unchanged.
 */
package com.stripe.stripeterminal.api

import com.stripe.core.restclient.CustomRestInterceptor
import com.stripe.core.stripeterminal.log.Log
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each REST call: method, path, status and how long it took. */
@Singleton
internal class ApiLogPointInterceptor @Inject constructor() : CustomRestInterceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Only the encoded path is logged, so query strings are left out. The time is cut to whole
        // milliseconds, so 1,999,999 ns logs as 1. A proceed that throws logs nothing.
        LOGGER.i(
            "api_call", "method", request.method, "path", request.url.encodedPath,
            "status", response.code.toString(), "ms", ((System.nanoTime() - start) / 1_000_000).toString()
        )
        return response
    }

    private companion object {
        val LOGGER = Log.getLogger(ApiLogPointInterceptor::class.java)
    }
}
