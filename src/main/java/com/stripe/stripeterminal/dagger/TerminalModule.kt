/*
 * Holds what the app passes at start, the connection token provider and the terminal listener, and
 * supplies them to the graph together with the SDK's threads, clock and reader routing. The Rx
 * scheduler and the coroutine dispatcher are both built over the injected single-thread
 * ExecutorService, so work sent through either runs one task at a time. Reader calls route through
 * ProxyAdapter, remote reader calls through ProxyRemoteReaderController, and resource lookups
 * through ProxyResourceRepository.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.environment.EnvironmentProvider
import com.stripe.core.hardware.Reader
import com.stripe.stripeterminal.ConnectionTokenManager
import com.stripe.stripeterminal.adapter.BbposAdapter
import com.stripe.stripeterminal.adapter.CotsProxyAdapter
import com.stripe.stripeterminal.adapter.RemoteReaderAdapter
import com.stripe.stripeterminal.adapter.SimulatedBbposAdapter
import com.stripe.stripeterminal.adapter.SimulatedIpAdapter
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.ProxyAdapter
import com.stripe.stripeterminal.internal.common.RemoteReaderController
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.callable.ProxyTerminalListener
import com.stripe.stripeterminal.remotereadercontrollers.IpReaderController
import com.stripe.stripeterminal.remotereadercontrollers.ProxyRemoteReaderController
import com.stripe.stripeterminal.resourcerepository.DirectResourceRepository
import com.stripe.stripeterminal.resourcerepository.ProxyResourceRepository
import com.stripe.stripeterminal.resourcerepository.RemoteReaderResourceRepository
import dagger.Lazy
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/** What the app gives the SDK at start, and the SDK's threads and reader plumbing. */
@Module
internal class TerminalModule(
    private val connectionTokenProvider: ConnectionTokenProvider,
    terminalListener: TerminalListener
) {
    /**
     * Wraps the app's listener once. The ProxyTerminalListener and TerminalListener bindings both
     * return this same object, so the SDK notifies the app through one wrapper.
     */
    private val proxyTerminalListener = ProxyTerminalListener(terminalListener)

    @Provides
    @Singleton
    fun provideProxyTerminalListenerProxy(): ProxyTerminalListener = proxyTerminalListener

    @Provides
    @Singleton
    fun provideTerminalListener(): TerminalListener = proxyTerminalListener

    @Provides
    @Singleton
    fun provideConnectionTokenProvider(): ConnectionTokenProvider = connectionTokenProvider

    /**
     * Returns wall-clock milliseconds since the epoch, read fresh on each call of the function;
     * only the function itself is a singleton.
     */
    @Provides
    @Singleton
    fun provideEpochProvider(): () -> Long = { System.currentTimeMillis() }

    /**
     * Runs on a thread named terminal-tokens. As a single-thread executor, it runs queued tasks
     * one at a time in submission order.
     */
    @Provides
    @Singleton
    fun provideSingleThreadExecutorService(): ExecutorService = singleThread("terminal-tokens")

    /**
     * A separate daemon thread named terminal-transactions, with its own queue.
     */
    @Provides
    @Singleton
    fun provideTransactionExecutor(): ExecutorService = singleThread("terminal-transactions")

    /**
     * Schedulers.from wraps the executor, so Rx work scheduled here runs on that executor's one
     * thread.
     */
    @Provides
    @Singleton
    fun provideTransactionScheduler(transactionExecutor: ExecutorService): Scheduler =
        Schedulers.from(transactionExecutor)

    /**
     * Built from the same ExecutorService binding as the Rx scheduler, so coroutine work and Rx
     * work never run at the same time.
     */
    @Provides
    @Singleton
    fun provideUpdateDispatcher(transactionExecutor: ExecutorService): CoroutineDispatcher =
        transactionExecutor.asCoroutineDispatcher()

    @Provides
    @Singleton
    fun provideUpdateScheduler(transactionScheduler: Scheduler): Scheduler = transactionScheduler

    /** The reader connected when asked for. */
    @Provides
    fun provideReader(statusManager: TerminalStatusManager): Reader = Reader(statusManager.connectedReader?.id)

    /**
     * Receives the handoff controller through the RemoteReaderController binding from
     * HandoffClientModule.
     */
    @Provides
    @Singleton
    fun provideProxyRemoteReaderController(
        ipReaderController: IpReaderController,
        handoffReaderController: RemoteReaderController
    ): ProxyRemoteReaderController = ProxyRemoteReaderController(ipReaderController, handoffReaderController)

    /**
     * RemoteReaderAdapter reaches both network readers and handoff readers through the proxy
     * controller above.
     */
    @Provides
    @Singleton
    fun provideRemoteReaderAdapter(
        statusManager: TerminalStatusManager,
        remoteReaderController: ProxyRemoteReaderController,
        connectionTokenManager: ConnectionTokenManager
    ): RemoteReaderAdapter = RemoteReaderAdapter(statusManager, remoteReaderController, connectionTokenManager)

    /**
     * The adapter TerminalSession drives. Each discoverReaders picks the adapter for its
     * configuration (see ProxyAdapter); the others are never built.
     */
    @Provides
    @Singleton
    fun provideProxyAdapter(
        bbposAdapter: Lazy<BbposAdapter>,
        cotsProxyAdapter: Lazy<CotsProxyAdapter>,
        remoteReaderAdapter: Lazy<RemoteReaderAdapter>,
        simulatedBbposAdapter: Lazy<SimulatedBbposAdapter>,
        simulatedIpAdapter: Lazy<SimulatedIpAdapter>,
        embeddedAdapter: Lazy<Adapter>
    ): Adapter = ProxyAdapter(
        bbposAdapter, cotsProxyAdapter, remoteReaderAdapter, simulatedBbposAdapter, simulatedIpAdapter, embeddedAdapter
    )

    /** Each setResourceRepository picks one of the two by the discovery configuration. */
    @Provides
    @Singleton
    fun provideProxyResourceRepository(
        directResourceRepository: Lazy<DirectResourceRepository>,
        remoteReaderResourceRepository: Lazy<RemoteReaderResourceRepository>
    ): ProxyResourceRepository = ProxyResourceRepository(directResourceRepository, remoteReaderResourceRepository)

    /** How long logs wait to be uploaded in one batch. */
    @Provides
    fun provideFlushDelay(): Long = FLUSH_DELAY_MILLIS

    /**
     * Creates its own EnvironmentProvider, separate from the instance MainlandModule keeps as a
     * field.
     */
    @Provides
    @Singleton
    internal fun provideEnvironmentProvider(): EnvironmentProvider = EnvironmentProvider()

    /**
     * Each executor owns one daemon thread named name, created when the first task arrives.
     * Because the threads are daemons, they do not keep the process alive.
     */
    private fun singleThread(name: String): ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, name).apply { isDaemon = true }
    }

    private companion object {
        /**
         * Ten seconds in milliseconds, returned by provideFlushDelay.
         */
        const val FLUSH_DELAY_MILLIS = 10_000L
    }
}
