/*
 * Wires logging into the object graph. REST and RPC calls get interceptors that record log points,
 * RPC requests get their context from PlymouthRequestContextProvider, and logs are uploaded by
 * DeviceRoleLogUploader. Each binding hands out the injected implementation under its interface
 * type.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.crpcclient.CrpcClient
import com.stripe.core.crpcclient.CustomCrpcInterceptor
import com.stripe.core.restclient.CustomRestInterceptor
import com.stripe.core.stripeterminal.log.DeviceRoleLogUploader
import com.stripe.core.stripeterminal.log.LogUploader
import com.stripe.stripeterminal.api.ApiLogPointInterceptor
import com.stripe.stripeterminal.crpc.CrpcLogPointInterceptor
import com.stripe.stripeterminal.crpc.PlymouthRequestContextProvider
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/** Log points of REST and RPC calls, and the upload of logs to the log service. */
@Module
internal object LogModule {
    /** The role logs are uploaded under: this SDK runs on the point of sale. */
    const val LOG_ROLE = "pos"

    /**
     * A single instance serves every REST client built with a CustomRestInterceptor, such as the
     * one MainlandModule adds.
     */
    @Provides
    @Singleton
    fun provideApiLogPointInterceptor(interceptor: ApiLogPointInterceptor): CustomRestInterceptor = interceptor

    @Provides
    @Singleton
    fun provideCrpcLogPointInterceptor(interceptor: CrpcLogPointInterceptor): CustomCrpcInterceptor = interceptor

    /**
     * Unscoped, so deviceUuid is read from ApplicationInformation each time it is injected.
     */
    @Provides
    fun provideDeviceUuid(applicationInformation: ApplicationInformation): String = applicationInformation.deviceUuid

    @Provides
    @Singleton
    internal fun provideCrpcRequestContextProvider(
        provider: PlymouthRequestContextProvider
    ): CrpcClient.CrpcRequestContextProvider = provider

    @Provides
    fun provideLogRole(): String = LOG_ROLE

    /**
     * Wherever a LogUploader is injected, uploads go through the single DeviceRoleLogUploader.
     */
    @Provides
    @Singleton
    fun provideLogUploader(uploader: DeviceRoleLogUploader): LogUploader = uploader
}
