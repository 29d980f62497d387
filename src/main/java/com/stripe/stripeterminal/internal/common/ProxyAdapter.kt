/*
 * Forwards every Adapter call to the adapter picked by the last discoverReaders call.
 * discoverReaders chooses from the discovery method and the simulated flag, and only then calls
 * get on the matching Lazy, so adapters that are never picked are never built. Later calls go to
 * that choice until the next discovery. Before any discovery, the forwarding calls throw
 * NOT_CONNECTED_TO_READER, while cancelDiscoverReaders and onChargeAttemptChanged do nothing.
 */
package com.stripe.stripeterminal.internal.common

import com.stripe.core.transaction.ChargeAttempt
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException
import dagger.Lazy

/**
 * The adapter for the readers the last discovery looked for; each adapter is built only when
 * first chosen. Before any discovery there is no reader to talk to.
 */
internal class ProxyAdapter(
    private val bbpos: Lazy<out Adapter>,
    private val cots: Lazy<out Adapter>,
    private val remote: Lazy<out Adapter>,
    private val simulatedBbpos: Lazy<out Adapter>,
    private val simulatedIp: Lazy<out Adapter>,
    private val embedded: Lazy<out Adapter>
) : Adapter {
    /**
     * Volatile, so a choice made on one thread is seen by calls from other threads. It is never
     * set back to null once a discovery has set it.
     */
    @Volatile
    private var current: Adapter? = null

    /**
     * Used by the forwarding calls; it throws instead of returning null.
     */
    private val adapter: Adapter
        get() = current ?: throw TerminalException(
            TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
            "No reader has been discovered"
        )

    override val immediateRecollectForSca get() = adapter.immediateRecollectForSca

    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) {
        // For example, INTERNET with isSimulated picks simulatedIp. HANDOFF ignores isSimulated
        // and picks remote, the same adapter as a real INTERNET discovery.
        val chosen = when (config.discoveryMethod) {
            DiscoveryMethod.BLUETOOTH_SCAN -> if (config.isSimulated) simulatedBbpos else bbpos
            DiscoveryMethod.INTERNET -> if (config.isSimulated) simulatedIp else remote
            DiscoveryMethod.HANDOFF -> remote
            DiscoveryMethod.LOCAL_MOBILE -> cots
            DiscoveryMethod.EMBEDDED -> embedded
        }.get()
        // Set before discovery starts, because discovery blocks. A cancelDiscoverReaders arriving
        // meanwhile can then reach the chosen adapter.
        current = chosen
        chosen.discoverReaders(config, listener)
    }

    override fun cancelDiscoverReaders(stopOnly: Boolean) {
        // With nothing discovered there is nothing to stop, so the call does nothing instead of
        // throwing.
        current?.cancelDiscoverReaders(stopOnly)
    }

    override fun connectReader(reader: Reader, config: ConnectionConfiguration) = adapter.connectReader(reader, config)
    override fun disconnectReader() = adapter.disconnectReader()
    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType) = adapter.collectPaymentMethod(collectionType)
    override fun cancelCollectPaymentMethod() = adapter.cancelCollectPaymentMethod()
    override fun collectiblePayment() = adapter.collectiblePayment()
    override fun handleAuthResponse(tlvBlob: String) = adapter.handleAuthResponse(tlvBlob)
    override fun readReusableCard() = adapter.readReusableCard()
    override fun checkForUpdate(includeOptional: Boolean) = adapter.checkForUpdate(includeOptional)
    override fun installUpdate(update: ReaderSoftwareUpdate) = adapter.installUpdate(update)
    override fun cancelInstallUpdate() = adapter.cancelInstallUpdate()
    override fun setReaderDisplay(cart: Cart) = adapter.setReaderDisplay(cart)
    override fun clearReaderDisplay() = adapter.clearReaderDisplay()
    override fun onChargeAttemptChanged(chargeAttempt: ChargeAttempt?) {
        // Charge attempt changes that arrive before any discovery are dropped instead of thrown.
        current?.onChargeAttemptChanged(chargeAttempt)
    }
}
