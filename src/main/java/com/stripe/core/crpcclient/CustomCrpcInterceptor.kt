package com.stripe.core.crpcclient

import okhttp3.Interceptor

/** Sees every RPC a [CrpcClient] sends, as the HTTP exchange that carries it. */
internal interface CustomCrpcInterceptor : Interceptor
