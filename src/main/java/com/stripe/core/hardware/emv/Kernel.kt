package com.stripe.core.hardware.emv

import com.stripe.core.hardware.Reader
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.ReaderInfo
import com.stripe.core.transaction.Transaction
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CompletableDeferred

// The EMV kernel of the Bluetooth reader path: the commands to the reader's kernel, the automators
// that answer the reader's steps, and the listeners that hear them.

/** Commands to the reader's EMV kernel; the reader answers through the KernelInterface. */
internal interface KernelController {
    /** Starts a transaction for [configuration] dated [timeMillis]; the reader waits for a card. */
    fun startTransaction(configuration: ReaderConfiguration, timeMillis: Long)

    /** Answers the reader's pending selection with the option at [index]. */
    fun select(index: Int)

    /** Hands the issuer's auth data to the card. */
    fun sendAuthResponse(tlvBlob: String)

    fun cancelTransaction()
}

/** An EMV transaction as the SDK runs it: the calls that start and stop it, and the reader's steps. */
internal interface KernelInterface {
    fun startTransaction(configuration: ReaderConfiguration, timeMillis: Long)

    fun cancel()

    fun onCardInserted()

    fun onCardNotWorking()

    /** The reader asks the card holder to pick one of [options]; [confirmation] says what for. */
    fun onSelection(confirmation: Confirmation, options: List<String>)

    fun onPinRequested()

    fun onPinEntered()

    /** The card's data, ready for online authorisation. */
    fun onOnlineRequest(tlvBlob: String)

    /** The reader ended the transaction; [cardPresent] tells whether the card is still inserted. */
    fun onTransactionResult(result: TransactionResult, cardPresent: Boolean)

    fun onCardRemoved()
}

/** Hears the steps of an EMV transaction. */
internal interface EmvTransactionListener {
    fun onCardStatus(status: CardStatus)

    /** The prompt the card holder must answer; null once it is answered. */
    fun onConfirmation(confirmation: Confirmation?)

    /** The card's data is ready; the request's callback hands the issuer's answer to the card. */
    fun onAuthRequest(request: AuthRequest)

    /** The transaction failed. */
    fun onError(message: String)
}

/** Hears what the reader reports about itself. */
internal interface ConfigurationListener {
    fun onReaderInfo(info: ReaderInfo)
}

/**
 * Runs a transaction authorised online: it reports each step to [listener], answers every
 * selection with the first option, and hands the card's data over as an [AuthRequest]. The answer
 * to that request is the card's result, once it has taken the issuer's data or was removed.
 */
internal open class TraditionalKernelAutomator @Inject constructor(
    protected val kernelController: KernelController,
    protected val listener: EmvTransactionListener,
    reader: Provider<Reader>
) : KernelInterface {
    private var type = Transaction.Type.PAYMENT_METHOD

    @Volatile
    private var answer: CompletableDeferred<TransactionResult>? = null

    override fun startTransaction(configuration: ReaderConfiguration, timeMillis: Long) {
        type = configuration.type
        kernelController.startTransaction(configuration, timeMillis)
    }

    override fun cancel() = kernelController.cancelTransaction()

    override fun onCardInserted() = listener.onCardStatus(CardStatus.CARD_PROCESSING)

    /** The card stays inserted, idle, so the failed collection ends waiting for its removal. */
    override fun onCardNotWorking() {
        listener.onCardStatus(CardStatus.CARD_NOT_WORKING)
        listener.onCardStatus(CardStatus.CARD_IDLE)
        listener.onError("Card not working")
    }

    override fun onSelection(confirmation: Confirmation, options: List<String>) {
        listener.onConfirmation(confirmation)
        kernelController.select(0)
        listener.onConfirmation(null)
    }

    override fun onPinRequested() = listener.onConfirmation(Confirmation.Pin)

    override fun onPinEntered() = listener.onConfirmation(null)

    override fun onOnlineRequest(tlvBlob: String) {
        val transactionType = when (type) {
            Transaction.Type.INTERAC_REFUND -> "refund"
            Transaction.Type.SETUP_INTENT -> "setup"
            Transaction.Type.REUSABLE_CARD -> "reusable"
            Transaction.Type.PAYMENT_METHOD -> "sale"
        }
        val source = if (type == Transaction.Type.INTERAC_REFUND) "interac_present" else "card_present"
        val pending = CompletableDeferred<TransactionResult>()
        answer = pending
        listener.onAuthRequest(AuthRequest(tlvBlob, InterfaceType.CONTACT, transactionType, source) { authorise(it, pending) })
    }

    /** Hands the issuer's data to the card, unless the transaction already ended (the card was removed). */
    protected open fun authorise(tlvBlob: String, answer: CompletableDeferred<TransactionResult>): CompletableDeferred<TransactionResult> {
        if (!answer.isCompleted) kernelController.sendAuthResponse(tlvBlob)
        return answer
    }

    override fun onTransactionResult(result: TransactionResult, cardPresent: Boolean) {
        // A result before the card's data was handed over ends the transaction as failed; one
        // after it is the card's answer, even where it comes before the issuer's.
        answer?.complete(result) ?: listener.onError("Transaction ended: ${result.result}")
        answer = null
    }

    override fun onCardRemoved() = listener.onCardStatus(CardStatus.NO_CARD)
}

/**
 * Reads a card without authorising it: once the card's data is handed over the reader ends the
 * transaction at once, so the card can be removed, and the answer to the request is immediate.
 */
internal class QuickKernelAutomator @Inject constructor(
    kernelController: KernelController,
    listener: EmvTransactionListener,
    reader: Provider<Reader>
) : TraditionalKernelAutomator(kernelController, listener, reader) {
    override fun onOnlineRequest(tlvBlob: String) {
        super.onOnlineRequest(tlvBlob)
        kernelController.cancelTransaction()
    }

    override fun authorise(tlvBlob: String, answer: CompletableDeferred<TransactionResult>) =
        CompletableDeferred(TransactionResult(TransactionResult.Result.APPROVED, ""))

    override fun onTransactionResult(result: TransactionResult, cardPresent: Boolean) {}
}

/** Ends whatever the reader still asks after a cancel; a card left inserted is then idle. */
internal class CanceledKernelInterface @Inject constructor(
    kernelController: KernelController,
    listener: EmvTransactionListener,
    reader: Provider<Reader>
) : TraditionalKernelAutomator(kernelController, listener, reader) {
    override fun onSelection(confirmation: Confirmation, options: List<String>) = cancel()

    override fun onPinRequested() {}

    override fun onPinEntered() {}

    override fun onOnlineRequest(tlvBlob: String) = cancel()

    override fun onTransactionResult(result: TransactionResult, cardPresent: Boolean) {
        if (cardPresent) listener.onCardStatus(CardStatus.CARD_IDLE)
    }
}

/**
 * Runs each transaction on the automator its type needs (a reusable card is only read, every other
 * type is authorised), and after a cancel on the canceled interface. It also tracks whether a card
 * is inserted.
 */
internal class CombinedKernelInterface @Inject constructor(
    private val quick: KernelInterface,
    private val traditional: KernelInterface,
    private val canceled: KernelInterface
) : KernelInterface {
    @Volatile
    private var active = canceled

    @Volatile
    private var cardPresent = false

    override fun startTransaction(configuration: ReaderConfiguration, timeMillis: Long) {
        active = if (configuration.type == Transaction.Type.REUSABLE_CARD) quick else traditional
        active.startTransaction(configuration, timeMillis)
    }

    override fun cancel() {
        active = canceled
        canceled.cancel()
    }

    override fun onCardInserted() {
        cardPresent = true
        active.onCardInserted()
    }

    override fun onCardNotWorking() = active.onCardNotWorking()

    override fun onSelection(confirmation: Confirmation, options: List<String>) = active.onSelection(confirmation, options)

    override fun onPinRequested() = active.onPinRequested()

    override fun onPinEntered() = active.onPinEntered()

    override fun onOnlineRequest(tlvBlob: String) = active.onOnlineRequest(tlvBlob)

    override fun onTransactionResult(result: TransactionResult, cardPresent: Boolean) =
        active.onTransactionResult(result, this.cardPresent)

    override fun onCardRemoved() {
        cardPresent = false
        active.onCardRemoved()
    }
}
