package com.stripe.stripeterminal.remotereadercontrollers

import android.content.Context
import com.stripe.core.crpcclient.CrpcServiceResolver
import com.stripe.proto.api.sdk.JackRabbitApi
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker
import com.stripe.stripeterminal.internal.common.RemoteReaderController
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.api.JackRabbitApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import kotlinx.coroutines.CoroutineDispatcher

// The controllers of readers that run payments themselves: the constructors the component calls.
// Their calls come with the internet and handoff reader paths.

/** Readers on the local network, reached through their RPC API. */
internal class IpReaderController(
    val apiClient: ApiClient,
    val apiResolver: CrpcServiceResolver<JackRabbitApi>,
    val requestContextProvider: RemoteReaderRequestContextProvider,
    val requestFactory: JackRabbitApiRequestFactory,
    val ioDispatcher: CoroutineDispatcher
) : RemoteReaderController

/** A reader app on this device that the SDK hands payments to. */
internal class HandoffReaderController(
    val context: Context,
    val apiRequestFactory: ApiRequestFactory,
    val requestContextProvider: RemoteReaderRequestContextProvider,
    val currentActivityTracker: CurrentActivityTracker,
    val statusManager: TerminalStatusManager,
    val requestFactory: JackRabbitApiRequestFactory
) : RemoteReaderController

/** Talks to the internet reader through [ipReaderController] or the handoff one through [handoffReaderController]. */
internal class ProxyRemoteReaderController(
    val ipReaderController: IpReaderController,
    val handoffReaderController: RemoteReaderController
) : RemoteReaderController
