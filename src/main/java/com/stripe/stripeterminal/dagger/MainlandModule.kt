package com.stripe.stripeterminal.dagger

import com.stripe.core.client.rest.MainlandIdempotencyGenerator
import com.stripe.core.environment.EnvironmentProvider
import com.stripe.core.restclient.CustomRestInterceptor
import com.stripe.core.restclient.RestClient
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient

/** The REST API's client, where the environment says. */
@Module
internal class MainlandModule {
    private val environment = EnvironmentProvider()

    /** Read on each call, so a changed URL reaches the next REST client built. */
    @Provides
    fun provideMainlandUrl(): String = environment.mainlandUrl

    @Provides
    fun provideRestClient(
        okHttpClient: OkHttpClient,
        url: String,
        idempotencyGenerator: MainlandIdempotencyGenerator,
        interceptor: CustomRestInterceptor
    ): RestClient {
        // Each POST carries an idempotency key, so the server applies it once even when it is retried.
        val client = okHttpClient.newBuilder()
            .addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(
                    if (request.method != "POST") request
                    else request.newBuilder().header("Idempotency-Key", idempotencyGenerator.generate()).build()
                )
            }
            .addInterceptor(interceptor)
            .build()
        return RestClient(client, url)
    }
}
