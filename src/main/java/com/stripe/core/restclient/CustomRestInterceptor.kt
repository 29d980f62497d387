package com.stripe.core.restclient

import okhttp3.Interceptor

/** Sees every REST request the SDK sends and its answer. */
internal interface CustomRestInterceptor : Interceptor
