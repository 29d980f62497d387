/*
 * Wires up a singleton CrpcClient and an ArmadaApi built on it. The base URL comes from
 * EnvironmentProvider's armadaUrl, and requests carry PlymouthRequestContextProvider's headers and
 * the bound CustomCrpcInterceptor.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.crpcclient.CrpcClient
import com.stripe.core.crpcclient.CustomCrpcInterceptor
import com.stripe.core.environment.EnvironmentProvider
import com.stripe.proto.api.armada.ArmadaApi
import com.stripe.stripeterminal.crpc.PlymouthRequestContextProvider
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient

/** The reader-update service's client. */
@Module
internal object ArmadaModule {
    @Provides
    internal fun provideServiceUrl(): CrpcClient.BaseUrlProvider {
        val environment = EnvironmentProvider()
        // The lambda reads armadaUrl each time it is invoked. Because this binding has no scope,
        // each injection makes its own EnvironmentProvider.
        return CrpcClient.BaseUrlProvider { environment.armadaUrl }
    }

    @Provides
    @Singleton
    internal fun provideCrpcClient(
        okHttpClient: OkHttpClient,
        serviceUrl: CrpcClient.BaseUrlProvider,
        requestContextProvider: PlymouthRequestContextProvider,
        interceptor: CustomCrpcInterceptor
    ): CrpcClient = CrpcClient.Builder(okHttpClient, requestContextProvider)
        .baseUrlProvider(serviceUrl)
        .addInterceptor(interceptor)
        .build()

    /**
     * A singleton, so every Armada call shares the one client.
     */
    @Provides
    @Singleton
    internal fun provideArmadaApi(crpcClient: CrpcClient): ArmadaApi = ArmadaApi(crpcClient)
}
