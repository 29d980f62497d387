/*
 * Exposes the SDK's public calls as a thin layer over TerminalSession. Every method but
 * connectReader passes its arguments through unchanged and returns what the session returns, so
 * results and errors reach the app through the callbacks it gave. connectReader alone wraps the
 * optional Bluetooth listener, null included, in a ProxyReaderListener before handing it on. start
 * is the way in: it builds the dependency graph from the application context, points log tracing
 * at it and returns the Terminal that graph holds.
 */
package com.stripe.stripeterminal

import android.content.Context
import com.stripe.core.stripeterminal.log.Log
import com.stripe.stripeterminal.dagger.ContextModule
import com.stripe.stripeterminal.dagger.DaggerTerminalComponent
import com.stripe.stripeterminal.dagger.TerminalModule
import com.stripe.stripeterminal.external.callable.BluetoothReaderListener
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.LocationListCallback
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.PaymentMethodCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.RefundCallback
import com.stripe.stripeterminal.external.callable.SetupIntentCallback
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.ListLocationsParameters
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.internal.common.callable.ProxyReaderListener
import com.stripe.stripeterminal.internal.common.callable.ProxyTerminalListener
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The SDK's entry point. Made by [start]; every operation is handed to the terminal session,
 * which runs them one at a time in the order they are called and answers through the callbacks.
 */
@Singleton
class Terminal @Inject internal constructor(
    @Suppress("UNUSED_PARAMETER") terminalListener: ProxyTerminalListener,
    private val session: TerminalSession,
    @Suppress("UNUSED_PARAMETER") connectionTokenManager: ConnectionTokenManager
) {
    /** Forgets the session tokens; calls that used them take a connection token from the app's provider. */
    fun clearCachedCredentials() = session.clearCachedCredentials()

    /**
     * The returned Cancelable lets the app stop the discovery while it runs; the readers found
     * reach listener as they come.
     */
    fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener, callback: Callback): Cancelable =
        session.discoverReaders(config, listener, callback)

    /** [listener] hears a Bluetooth reader's updates; it is required for Bluetooth readers. */
    @JvmOverloads
    fun connectReader(
        reader: Reader,
        config: ConnectionConfiguration,
        callback: ReaderCallback,
        listener: BluetoothReaderListener? = null
    ) = session.connectReader(reader, config, ProxyReaderListener(listener), callback)

    /**
     * The callback hears how the disconnect ended. For Bluetooth readers, the adapter's disconnect
     * succeeds only once the reader reports it is gone.
     */
    fun disconnectReader(callback: Callback) = session.disconnectReader(callback)

    /**
     * This getter and the two after it answer at once from the session's current state, with no
     * callback.
     */
    fun getConnectedReader(): Reader? = session.getConnectedReader()

    fun getConnectionStatus(): ConnectionStatus = session.getConnectionStatus()

    fun getPaymentStatus(): PaymentStatus = session.getPaymentStatus()

    fun listLocations(parameters: ListLocationsParameters, callback: LocationListCallback) =
        session.listLocations(parameters, callback)

    /** Installs the connected reader's available update; the reader listener hears how it goes. */
    fun installAvailableUpdate() = session.installAvailableUpdate()

    fun createPaymentIntent(params: PaymentIntentParameters, callback: PaymentIntentCallback) =
        session.createPaymentIntent(params, callback)

    fun retrievePaymentIntent(clientSecret: String, callback: PaymentIntentCallback) =
        session.retrievePaymentIntent(clientSecret, callback)

    /**
     * Returns a Cancelable, so the app can stop the card read while the reader waits for a card.
     */
    fun collectPaymentMethod(intent: PaymentIntent, callback: PaymentIntentCallback): Cancelable =
        session.collectPaymentMethod(intent, callback)

    fun processPayment(intent: PaymentIntent, callback: PaymentIntentCallback): Cancelable =
        session.processPayment(intent, callback)

    fun cancelPaymentIntent(intent: PaymentIntent, callback: PaymentIntentCallback) =
        session.cancelPaymentIntent(intent, callback)

    fun collectRefundPaymentMethod(params: RefundParameters, callback: Callback): Cancelable =
        session.collectRefundPaymentMethod(params, callback)

    /**
     * Takes only a callback, so what is refunded is whatever state the session holds when the call
     * runs.
     */
    fun processRefund(callback: RefundCallback) = session.processRefund(callback)

    fun createSetupIntent(params: SetupIntentParameters, callback: SetupIntentCallback) =
        session.createSetupIntent(params, callback)

    fun retrieveSetupIntent(clientSecret: String, callback: SetupIntentCallback) =
        session.retrieveSetupIntent(clientSecret, callback)

    /**
     * customerConsentCollected is passed on as given; the session decides what a false value
     * means.
     */
    fun collectSetupIntentPaymentMethod(
        intent: SetupIntent,
        customerConsentCollected: Boolean,
        callback: SetupIntentCallback
    ): Cancelable = session.collectSetupIntentPaymentMethod(intent, customerConsentCollected, callback)

    fun confirmSetupIntent(intent: SetupIntent, callback: SetupIntentCallback) =
        session.confirmSetupIntent(intent, callback)

    fun cancelSetupIntent(intent: SetupIntent, params: SetupIntentCancellationParameters, callback: SetupIntentCallback) =
        session.cancelSetupIntent(intent, params, callback)

    /**
     * With the adapters here, the data collected carries the EMV payment kept from the card's
     * read.
     */
    fun readReusableCard(params: ReadReusableCardParameters, callback: PaymentMethodCallback): Cancelable =
        session.readReusableCard(params, callback)

    /**
     * The Bluetooth adapter and the adapters for readers built into the device fail this with
     * UNSUPPORTED_OPERATION, and they fail clearReaderDisplay the same way.
     */
    fun setReaderDisplay(cart: Cart, callback: Callback) = session.setReaderDisplay(cart, callback)

    fun clearReaderDisplay(callback: Callback) = session.clearReaderDisplay(callback)

    /**
     * The constructor is internal, so start is the only way shown to get a Terminal.
     */
    companion object {
        /**
         * Builds the SDK for [context]; [tokenProvider] fetches connection tokens, [listener] hears status changes.
         * The operations the SDK logs go to the log service as traces from here on.
         */
        @JvmStatic
        fun start(context: Context, tokenProvider: ConnectionTokenProvider, listener: TerminalListener): Terminal {
            // The application context is used so the graph never holds on to an Activity or other
            // short-lived context passed in.
            val component = DaggerTerminalComponent.builder()
                .contextModule(ContextModule(context.applicationContext))
                .terminalModule(TerminalModule(tokenProvider, listener))
                .build()
            // Each start builds a new component, so its singletons are new too. A second start
            // gives a second Terminal and calls Log.traceTo again with the new component's factory
            // and flusher.
            Log.traceTo(component.getTraceFactory(), component.getTraceFlusher())
            return component.getTerminal()
        }
    }
}
