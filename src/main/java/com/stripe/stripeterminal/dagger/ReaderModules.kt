/*
 * Dagger modules that build one singleton adapter or controller per reader kind, each from
 * injected services. IpReaderController and the handoff RemoteReaderController both feed
 * TerminalModule's ProxyRemoteReaderController. CotsProxyAdapter and the embedded Adapter are
 * taken lazily by TerminalModule's ProxyAdapter, so either is built only when a discovery picks
 * it. The local mobile kernel travels as Any, and only CotsProxyAdapter receives it here.
 */
package com.stripe.stripeterminal.dagger

import android.content.Context
import com.stripe.core.crpcclient.CrpcServiceResolver
import com.stripe.proto.api.sdk.JackRabbitApi
import com.stripe.stripeterminal.SessionTokenManager
import com.stripe.stripeterminal.adapter.CotsProxyAdapter
import com.stripe.stripeterminal.adapter.EmbeddedAdapter
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker
import com.stripe.stripeterminal.internal.common.RemoteReaderController
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.api.JackRabbitApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import com.stripe.stripeterminal.remotereadercontrollers.HandoffReaderController
import com.stripe.stripeterminal.remotereadercontrollers.IpReaderController
import com.stripe.stubs.device.ContactlessKernel
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

// The readers other than the simulated and Bluetooth ones.

/** The local mobile reader. */
@Module
internal class CotsModule {
    /** The reader's kernel, typed Any so that only the adapter needs to know it. */
    @Provides
    @Singleton
    fun provideCotsAdapter(context: Context): Any = ContactlessKernel(context)

    /**
     * Receives the singleton ContactlessKernel through the Any binding above. The kernel is
     * therefore created once, when this adapter is first built, and reused afterwards.
     */
    @Provides
    @Singleton
    fun provideCotsProxyAdapter(
        statusManager: TerminalStatusManager,
        sessionTokenManager: SessionTokenManager,
        cotsAdapter: Any,
        applicationInformation: ApplicationInformation,
        apiClient: ApiClient
    ): CotsProxyAdapter = CotsProxyAdapter(statusManager, sessionTokenManager, cotsAdapter, applicationInformation, apiClient)
}

/** Readers on the local network. */
@Module
internal class IpReaderModule {
    /**
     * The controller reaches JackRabbitApi through the resolved RPC service, and its request
     * context comes from RemoteReaderRequestContextProvider. The CoroutineDispatcher binding shown
     * in TerminalModule is backed by a single daemon thread.
     */
    @Provides
    @Singleton
    fun provideIpReaderController(
        apiClient: ApiClient,
        apiResolver: CrpcServiceResolver<JackRabbitApi>,
        requestContextProvider: RemoteReaderRequestContextProvider,
        requestFactory: JackRabbitApiRequestFactory,
        ioDispatcher: CoroutineDispatcher
    ): IpReaderController = IpReaderController(apiClient, apiResolver, requestContextProvider, requestFactory, ioDispatcher)
}

/** A reader app on this device. */
@Module
internal class HandoffClientModule {
    /**
     * A single shared tracker; the handoff controller below receives this same instance.
     */
    @Provides
    @Singleton
    fun provideCurrentActivityTracker(): CurrentActivityTracker = CurrentActivityTracker()

    /**
     * Bound as the general RemoteReaderController. TerminalModule's ProxyRemoteReaderController
     * receives it as its handoff controller, next to IpReaderController.
     */
    @Provides
    @Singleton
    fun provideHandoffReaderController(
        context: Context,
        apiRequestFactory: ApiRequestFactory,
        requestContextProvider: RemoteReaderRequestContextProvider,
        currentActivityTracker: CurrentActivityTracker,
        statusManager: TerminalStatusManager,
        requestFactory: JackRabbitApiRequestFactory
    ): RemoteReaderController = HandoffReaderController(
        context, apiRequestFactory, requestContextProvider, currentActivityTracker, statusManager, requestFactory
    )
}

/** The reader this device is built into. */
@Module
internal class EmbeddedModule {
    /**
     * Built from the context alone; ProxyAdapter receives this binding lazily as its embedded
     * adapter.
     */
    @Provides
    @Singleton
    fun provideEmbeddedAdapter(context: Context): Adapter = EmbeddedAdapter(context)
}
