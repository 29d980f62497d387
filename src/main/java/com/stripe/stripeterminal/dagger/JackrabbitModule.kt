/*
 * Sets up RPC access to readers on the local network. It provides one shared CrpcClient.Builder
 * carrying RemoteReaderRequestContextProvider's headers, and a CrpcServiceResolver given
 * LocalIpReaderResolutionStrategy. That resolver's factory builds a JackRabbitApi for each base
 * URL it is handed.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.crpcclient.CrpcClient
import com.stripe.core.crpcclient.CrpcServiceResolver
import com.stripe.proto.api.sdk.JackRabbitApi
import com.stripe.stripeterminal.crpc.LocalIpReaderResolutionStrategy
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

/** The RPC clients of readers reached over the local network. */
@Module
internal object JackrabbitModule {
    /**
     * Anything that asks for the plain CrpcRequestContextProvider interface gets
     * RemoteReaderRequestContextProvider. ArmadaModule asks for PlymouthRequestContextProvider by
     * class instead.
     */
    @Provides
    @Singleton
    internal fun provideCrpcRequestContextProvider(
        provider: RemoteReaderRequestContextProvider
    ): CrpcClient.CrpcRequestContextProvider = provider

    @Provides
    @Singleton
    fun provideCrpcClientBuilder(
        okHttpClient: OkHttpClient,
        requestContextProvider: CrpcClient.CrpcRequestContextProvider
    ): CrpcClient.Builder = CrpcClient.Builder(okHttpClient, requestContextProvider)

    /**
     * The builder is one shared singleton, so setting its URL and building are locked together.
     * Without the lock, two threads could build a client with each other's URL.
     */
    @Provides
    @Singleton
    fun provideJackrabbitApiResolver(builder: CrpcClient.Builder): CrpcServiceResolver<JackRabbitApi> =
        CrpcServiceResolver(LocalIpReaderResolutionStrategy) { baseUrl ->
            JackRabbitApi(synchronized(builder) { builder.baseUrlProvider { baseUrl }.build() })
        }
}
