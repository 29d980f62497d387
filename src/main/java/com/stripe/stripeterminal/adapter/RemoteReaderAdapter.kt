/*
 * Routes the SDK's reader operations to a ProxyRemoteReaderController and keeps
 * TerminalStatusManager in step with connection changes. Discovery gets a connection token from
 * ConnectionTokenManager on each call and passes the controller's list to the listener once, so
 * there is nothing left to cancel. Operations the reader handles on its own either do nothing,
 * return null, or throw UNSUPPORTED_OPERATION through unsupported. Because unsupported returns
 * Nothing, it can stand in for any return type.
 */
package com.stripe.stripeterminal.adapter

import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.ConnectionTokenManager
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.PaymentMethodCollectionType
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.stripeterminal.remotereadercontrollers.ProxyRemoteReaderController
import kotlinx.coroutines.Deferred

/**
 * Internet and handoff readers. They read the card and talk to the API themselves, so the card
 * never reaches the SDK: intents are confirmed through RemoteReaderResourceRepository, and the
 * reader updates its own software.
 */
internal class RemoteReaderAdapter(
    private val statusManager: TerminalStatusManager,
    private val remoteReaderController: ProxyRemoteReaderController,
    private val connectionTokenManager: ConnectionTokenManager
) : Adapter {
    override val immediateRecollectForSca = false

    /** Lists the readers once; there is nothing to wait for afterwards. */
    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) {
        // A new token is requested for every discovery. The controller's reader list reaches the
        // listener in a single update before the method returns.
        listener.onUpdateDiscoveredReaders(remoteReaderController.discoverReaders(config, connectionTokenManager.getToken()))
    }

    /**
     * Left empty because discoverReaders returns as soon as the list is reported, so no discovery
     * is still running to be stopped.
     */
    override fun cancelDiscoverReaders(stopOnly: Boolean) {}

    override fun connectReader(reader: Reader, config: ConnectionConfiguration): Reader {
        statusManager.connecting()
        try {
            remoteReaderController.connectReader(reader)
        } catch (e: TerminalException) {
            // A failed connect moves the status back from connecting to disconnected before the
            // error reaches the caller. The reader is reported connected only after the controller
            // returns.
            statusManager.disconnected()
            throw e
        }
        statusManager.connected(reader)
        return reader
    }

    override fun disconnectReader() {
        // The controller disconnects before the status changes, so if it throws, the status is
        // left as it was.
        remoteReaderController.disconnectReader()
        statusManager.disconnected()
    }

    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData =
        remoteReaderController.collectPaymentMethod(collectionType)

    override fun cancelCollectPaymentMethod() = remoteReaderController.cancelCollectPaymentMethod()

    /** The reader keeps the card; the repository confirms with what the reader holds. */
    override fun collectiblePayment() = EmvPayment("", InterfaceType.CONTACTLESS, "", "card_present")

    override fun handleAuthResponse(tlvBlob: String): Deferred<TransactionResult> = unsupported("handle auth data")

    override fun readReusableCard(): PaymentMethodData = unsupported("read reusable cards")

    /**
     * Always null, whatever includeOptional is.
     */
    override fun checkForUpdate(includeOptional: Boolean): ReaderSoftwareUpdate? = null

    override fun installUpdate(update: ReaderSoftwareUpdate) = unsupported("install updates")

    /**
     * Nothing to cancel, since installUpdate never starts an install.
     */
    override fun cancelInstallUpdate() {}

    override fun setReaderDisplay(cart: Cart) = remoteReaderController.setReaderDisplay(cart)

    override fun clearReaderDisplay() = remoteReaderController.clearReaderDisplay()

    private fun unsupported(what: String): Nothing =
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Internet and handoff readers don't $what through the SDK")
}
