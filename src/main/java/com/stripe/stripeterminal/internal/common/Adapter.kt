package com.stripe.stripeterminal.internal.common

import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.transaction.ChargeAttempt
import com.stripe.core.transaction.ChargeAttemptChangeListener
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import kotlinx.coroutines.Deferred

/**
 * One kind of reader as TerminalSession drives it. Every call runs on the session's thread and
 * blocks until the reader is done; failures are thrown as TerminalException.
 */
internal interface Adapter : ChargeAttemptChangeListener {
    /** Whether a card that must take a further step is collected again at once, during processing. */
    val immediateRecollectForSca: Boolean

    /** Reports readers to [listener] until discovery is cancelled. */
    fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener)

    /**
     * Stops discovery. With [stopOnly] true (a connect is coming) discoverReaders returns
     * normally; otherwise it fails with CANCELED.
     */
    fun cancelDiscoverReaders(stopOnly: Boolean)

    /** Connects and returns the reader, which TerminalSession registers in TerminalStatusManager as connected. */
    fun connectReader(reader: Reader, config: ConnectionConfiguration): Reader

    fun disconnectReader()

    /** Waits for a card and reads it; its card data then is [collectiblePayment]. */
    fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData

    /** Stops a collect or read in progress, which then fails with CANCELED. */
    fun cancelCollectPaymentMethod()

    /** The card data read last; with none, a payment that can't be collected. */
    fun collectiblePayment(): EmvPayment

    /** Hands the server's auth data to the card; completes with the card's answer. */
    fun handleAuthResponse(tlvBlob: String): Deferred<TransactionResult>

    fun readReusableCard(): PaymentMethodData

    /** The update the reader should install, if any; [includeOptional] also returns ones not yet required. */
    fun checkForUpdate(includeOptional: Boolean): ReaderSoftwareUpdate?

    fun installUpdate(update: ReaderSoftwareUpdate)

    /** Stops an install in progress, which then fails with CANCELED. */
    fun cancelInstallUpdate()

    fun setReaderDisplay(cart: Cart)

    fun clearReaderDisplay()

    override fun onChargeAttemptChanged(chargeAttempt: ChargeAttempt?) {
    }
}
