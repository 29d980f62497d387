/*
 * Builds the singleton RPC client for the log service and the API on top of it. The base URL
 * provider is a lambda that reads the environment's URL each time a call asks for it, so an
 * environment change takes effect without rebuilding the client.
 */
package com.stripe.core.client.dagger

import com.stripe.core.crpcclient.CrpcClient
import com.stripe.core.crpcclient.CustomCrpcInterceptor
import com.stripe.core.environment.EnvironmentProvider
import com.stripe.proto.api.gator.GatorApi
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

/** The log service's client. */
@Module
internal object GatorModule {
    @Provides
    fun provideServiceUrlProvider(environmentProvider: EnvironmentProvider): CrpcClient.BaseUrlProvider =
        CrpcClient.BaseUrlProvider { environmentProvider.gatorUrl }

    /**
     * The interceptor is added to a copy made with newBuilder, so the injected OkHttp client is
     * left unchanged.
     */
    @Provides
    @Singleton
    fun provideCrpcClient(
        okHttpClient: OkHttpClient,
        baseUrlProvider: CrpcClient.BaseUrlProvider,
        requestContextProvider: CrpcClient.CrpcRequestContextProvider,
        interceptor: CustomCrpcInterceptor
    ): CrpcClient = CrpcClient.Builder(okHttpClient, requestContextProvider)
        .baseUrlProvider(baseUrlProvider)
        .addInterceptor(interceptor)
        .build()

    @Provides
    @Singleton
    fun provideGatorApi(crpcClient: CrpcClient): GatorApi = GatorApi(crpcClient)
}
