package com.stripe.stripeterminal.adapter

import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.transaction.payment.EmvPayment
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
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import kotlinx.coroutines.Deferred

/**
 * An adapter for a kind of reader the SDK does not drive (yet): the card calls of the local mobile
 * and embedded readers. Each reader call fails with UNSUPPORTED_OPERATION, and
 * stopping what never started does nothing. The readers' own paths replace these members.
 */
internal abstract class UnsupportedAdapter(private val readerKind: String) : Adapter {
    private fun unsupported(): Nothing =
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "$readerKind readers are not supported yet")

    override val immediateRecollectForSca: Boolean get() = false

    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener): Unit = unsupported()

    override fun cancelDiscoverReaders(stopOnly: Boolean) {}

    override fun connectReader(reader: Reader, config: ConnectionConfiguration): Reader = unsupported()

    override fun disconnectReader(): Unit = unsupported()

    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData = unsupported()

    override fun cancelCollectPaymentMethod() {}

    override fun collectiblePayment(): EmvPayment = unsupported()

    override fun handleAuthResponse(tlvBlob: String): Deferred<TransactionResult> = unsupported()

    override fun readReusableCard(): PaymentMethodData = unsupported()

    override fun checkForUpdate(includeOptional: Boolean): ReaderSoftwareUpdate? = unsupported()

    override fun installUpdate(update: ReaderSoftwareUpdate) = unsupported()

    override fun cancelInstallUpdate() {}

    override fun setReaderDisplay(cart: Cart) = unsupported()

    override fun clearReaderDisplay() = unsupported()
}

