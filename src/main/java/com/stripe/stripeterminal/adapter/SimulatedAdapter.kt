/*
 * Plays a card reader inside the SDK; subclasses supply only the reader list and the interface
 * type. A collect or reusable read waits out the card delay, then keeps a made-up card in card,
 * which collectiblePayment hands on and handleAuthResponse clears. Each blocking call waits on a
 * one-shot CountDownLatch that its cancel counts down. It swaps in a fresh latch in finally
 * however the wait ended, so the next call waits again.
 */
package com.stripe.stripeterminal.adapter

import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.time.Clock
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.PaymentMethodCollectionType
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import kotlinx.coroutines.CompletableDeferred
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A reader that exists only in the SDK: discovery finds [simulatedReaders], a test card is
 * presented [CARD_DELAY_MS] after a collect starts, and one software update is available until it
 * is installed. Collect, read, install and discovery each wait on a latch that the matching cancel
 * opens; a cancel that comes just before the wait starts still stops it.
 */
internal abstract class SimulatedAdapter(
    private val clock: Clock,
    private val statusManager: TerminalStatusManager,
    private val interfaceType: InterfaceType
) : Adapter {
    private var discoveryStop = CountDownLatch(1)
    /**
     * Set by cancelDiscoverReaders before it opens the latch, and read by discoverReaders after
     * the wait. It is never reset, so each cancel has to set it.
     */
    @Volatile
    private var discoveryStopOnly = false
    /**
     * Opened by cancelCollectPaymentMethod. Both collectPaymentMethod and readReusableCard wait on
     * it, so that one cancel stops whichever read is waiting.
     */
    private var cardCancel = CountDownLatch(1)
    private var installCancel = CountDownLatch(1)
    private var transactionCounter = 0
    /**
     * Compared with UPDATE_VERSION by checkForUpdate. Only an installUpdate that finishes changes
     * it.
     */
    private var installedVersion = "1.00.00"

    /** The card read last, until the server's answer reached it. */
    @Volatile
    private var card: EmvPayment? = null

    /** What the reader shows; null when it shows nothing. */
    @Volatile
    var displayedCart: Cart? = null
        private set

    protected abstract fun simulatedReaders(): List<Reader>

    override val immediateRecollectForSca = false

    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) {
        listener.onUpdateDiscoveredReaders(simulatedReaders())
        try {
            // Blocks until cancelDiscoverReaders opens the latch. The reader list was reported
            // once before the wait and is not reported again.
            discoveryStop.await()
        } finally {
            discoveryStop = CountDownLatch(1)
        }
        // A cancel with stopOnly true ends discovery normally, while false makes the caller see
        // CANCELED.
        if (!discoveryStopOnly) {
            throw TerminalException(TerminalException.TerminalErrorCode.CANCELED, "Discovery was canceled")
        }
    }

    override fun cancelDiscoverReaders(stopOnly: Boolean) {
        discoveryStopOnly = stopOnly
        discoveryStop.countDown()
    }

    override fun connectReader(reader: Reader, config: ConnectionConfiguration): Reader {
        statusManager.connecting()
        statusManager.connected(reader)
        return reader
    }

    override fun disconnectReader() {
        card = null
        displayedCart = null
        statusManager.disconnected()
    }

    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData {
        val transactionType = when (collectionType) {
            is PaymentMethodCollectionType.Sale, is PaymentMethodCollectionType.StrongCustomerAuthentication -> "sale"
            is PaymentMethodCollectionType.Refund -> "refund"
            is PaymentMethodCollectionType.SetupIntent -> "setup"
        }
        // A PIN block is added only for an SCA recollect whose requirement is
        // ONLINE_OR_OFFLINE_PIN. SCA otherwise reads as a sale, and refunds and setups never get a
        // PIN.
        val pin = collectionType is PaymentMethodCollectionType.StrongCustomerAuthentication &&
            collectionType.requirement == PaymentMethodCollectionType.StrongCustomerAuthentication.Requirement.ONLINE_OR_OFFLINE_PIN
        card = readCard(transactionType, pin)
        // The card is not returned here but kept for collectiblePayment.
        return PaymentMethodData()
    }

    override fun readReusableCard(): PaymentMethodData {
        card = readCard("reusable", false)
        return PaymentMethodData(emvPayment = card)
    }

    override fun cancelCollectPaymentMethod() {
        cardCancel.countDown()
    }

    /**
     * Used before any read, or after handleAuthResponse or disconnectReader cleared the card. It
     * gives a payment with empty TLV and transaction type, using this reader's interface type.
     */
    override fun collectiblePayment() = card ?: EmvPayment("", interfaceType, "", CARD_PRESENT)

    /** The card approves when the server did and is then done with. */
    override fun handleAuthResponse(tlvBlob: String): CompletableDeferred<TransactionResult> {
        card = null
        // The card is cleared first so that no later call reuses it. Approval depends only on
        // whether the answer contains APPROVED anywhere; anything else gives DEVICE_FAILURE.
        val approved = APPROVED in tlvBlob
        return CompletableDeferred(
            TransactionResult(
                if (approved) TransactionResult.Result.APPROVED else TransactionResult.Result.DEVICE_FAILURE,
                if (approved) "9F270140" else "9F270100"
            )
        )
    }

    override fun checkForUpdate(includeOptional: Boolean): ReaderSoftwareUpdate? {
        if (installedVersion == UPDATE_VERSION) return null
        val update = ReaderSoftwareUpdate(UPDATE_VERSION, Date(clock.currentTimeMillis() + UPDATE_GRACE_MS))
        // requiredAt lies 604,800,000 ms, or seven days, past the first clock read. So unless
        // includeOptional is set, or the clock moves back that far between the two reads, null is
        // returned.
        return update.takeIf { includeOptional || !it.requiredAt.after(Date(clock.currentTimeMillis())) }
    }

    override fun installUpdate(update: ReaderSoftwareUpdate) {
        try {
            for (step in 1..INSTALL_STEPS) {
                // await returns true only when cancelInstallUpdate opened the latch. A timeout
                // counts the step as done, so four uncancelled steps report 0.25, 0.5, 0.75 and
                // 1.0 over about 400 ms.
                if (installCancel.await(INSTALL_STEP_MS, TimeUnit.MILLISECONDS)) {
                    throw TerminalException(TerminalException.TerminalErrorCode.CANCELED, "Update installation was canceled")
                }
                statusManager.reportUpdateProgress(step.toFloat() / INSTALL_STEPS)
            }
        } finally {
            installCancel = CountDownLatch(1)
        }
        // Reached only when no step was cancelled. Installing UPDATE_VERSION makes later checks
        // return null.
        installedVersion = update.version
    }

    override fun cancelInstallUpdate() {
        installCancel.countDown()
    }

    override fun setReaderDisplay(cart: Cart) {
        displayedCart = cart
    }

    override fun clearReaderDisplay() {
        displayedCart = null
    }

    /** Waits for the test card; its data carries a new transaction counter, the time and, with [pin], a PIN block. */
    private fun readCard(transactionType: String, pin: Boolean): EmvPayment {
        try {
            // True means a cancel came during the wait. False means CARD_DELAY_MS, 500 ms, passed
            // and the test card is presented.
            if (cardCancel.await(CARD_DELAY_MS, TimeUnit.MILLISECONDS)) {
                throw TerminalException(TerminalException.TerminalErrorCode.CANCELED, "Card collection was canceled")
            }
        } finally {
            cardCancel = CountDownLatch(1)
        }
        // The counter is incremented, then masked to 16 bits, so it always gives four hex digits:
        // read 1 gives 0001, read 300 gives 012C, and read 65536 wraps to 0000. The clock's
        // milliseconds follow as sixteen hex digits.
        val tlv = "5A08" + TEST_PAN + "9F3602" + "%04X".format(++transactionCounter and 0xFFFF) +
            "9F2108" + "%016X".format(clock.currentTimeMillis()) + (if (pin) "99080123456789ABCDEF" else "")
        return EmvPayment(tlv, interfaceType, transactionType, CARD_PRESENT)
    }

    private companion object {
        const val CARD_PRESENT = "card_present"
        const val TEST_PAN = "4242424242424242"
        const val APPROVED = "8A023030"
        const val CARD_DELAY_MS = 500L
        const val UPDATE_VERSION = "1.00.01"
        const val UPDATE_GRACE_MS = 7 * 24 * 3600 * 1000L
        const val INSTALL_STEPS = 4
        const val INSTALL_STEP_MS = 100L
    }
}
