// Stand-in for the Bluetooth card reader vendor's device library (BBDeviceController), which drives
// a reader over Bluetooth. Here the readers are in the process: each [Reader], registered under its
// Bluetooth address, stands for one physical reader (serial number, firmware, card slot). Commands
// are answered on the library's own thread through [BBDeviceControllerListener], as a reader would:
// it connects, reports its info, reports its battery level and waits for a card, reads the card in
// its slot (asking for a choice of language, application and account where the card has several,
// and for the PIN where the transaction requires one), hands over its EMV data for authorisation
// and ends with the card's answer to the issuer's data, asking for the card to be removed. A swiped
// card's stripe is read at once.
package com.stripe.bbpos.bbdevice

import android.bluetooth.BluetoothDevice
import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class BBDeviceController(val context: Context, val listener: BBDeviceControllerListener) {
    interface BBDeviceControllerListener {
        fun onBTConnected(device: BluetoothDevice)
        fun onBTDisconnected()
        fun onReturnDeviceInfo(info: Map<String, String>)
        fun onReturnBatteryLevel(percent: Int)
        fun onWaitingForCard(inputs: Set<CardInput>)
        fun onRequestDisplayText(text: DisplayText)
        fun onCardInserted()
        fun onReturnSwipeResult(tlv: String)
        fun onBadCard()
        fun onRequestSelection(kind: Selection, options: List<String>)
        fun onRequestPinEntry()
        fun onPinEntered()
        fun onRequestOnlineProcess(tlv: String)
        fun onReturnTransactionResult(result: TransactionResult, tlv: String)
        fun onCardRemoved()
        fun onError(error: Error, message: String)
    }

    /** The choices a card can leave to the card holder, in the order the reader asks for them. */
    enum class Selection { LANGUAGE, APPLICATION, ACCOUNT }

    /** The ways a card reaches the reader. */
    enum class CardInput { INSERT, SWIPE, TAP }

    /** What the reader asks the app to show the card holder. */
    enum class DisplayText { REMOVE_CARD, TRY_ANOTHER_CARD }

    enum class TransactionResult { APPROVED, DECLINED, CARD_REMOVED, TERMINATED }

    enum class Error { DEVICE_NOT_FOUND, NOT_CONNECTED, BUSY }

    /**
     * A chip card with a magnetic stripe. Where it has more than one language, application or
     * account, the card holder picks one; the card holder enters [pin] where the transaction
     * requires a PIN; a card that isn't [working] can't be read.
     */
    class Card(
        val pan: String,
        val applications: List<String> = listOf("A0000000031010"),
        val languages: List<String> = listOf("en"),
        val accounts: List<String> = listOf("00"),
        val pin: String? = null,
        val working: Boolean = true
    ) {
        /** The application transaction counter, counted up on every read. */
        var counter = 0
            internal set
    }

    /** One physical reader. The card holder [insert]s, [remove]s and [swipe]s cards. */
    class Reader(val address: String, val serialNumber: String, @Volatile var firmwareVersion: String) {
        /** The charge left in the reader's battery, in percent. */
        @Volatile
        var batteryLevel = 100

        @Volatile
        var card: Card? = null
            private set

        @Volatile
        internal var controller: BBDeviceController? = null

        fun insert(card: Card) {
            this.card = card
            controller?.run { post { if (transaction?.stage == Stage.WAITING) read(card) } }
        }

        /** A waiting transaction reads the card's stripe (card number, track 2) and ends. */
        fun swipe(card: Card) {
            controller?.run {
                post {
                    if (transaction?.stage != Stage.WAITING) return@post
                    transaction = null
                    listener.onReturnSwipeResult(tlv("5A", card.pan) + tlv("57", card.pan + "D3012201"))
                }
            }
        }

        fun remove() {
            card = null
            controller?.run {
                post {
                    if (transaction != null) end(TransactionResult.CARD_REMOVED, "")
                    listener.onCardRemoved()
                }
            }
        }
    }

    internal enum class Stage { WAITING, SELECTING, ONLINE }

    /** A transaction on a card; [emvData] and [answer] serve the device stand-ins beside this library too. */
    internal class Transaction(val amount: Long, val currencyCode: String, val type: String, val time: Long, val pinRequired: Boolean) {
        var stage = Stage.WAITING
        var card: Card? = null
        var pinBlock = ""
        var selecting = Selection.APPLICATION
        val chosen = HashMap<Selection, String>()
    }

    private val thread = Executors.newSingleThreadExecutor { Thread(it, "bbdevice").apply { isDaemon = true } }

    @Volatile
    internal var reader: Reader? = null
        private set
    private var transaction: Transaction? = null

    fun connectBT(device: BluetoothDevice) = post {
        val found = readers[device.address]
        if (found == null) {
            listener.onError(Error.DEVICE_NOT_FOUND, "No reader at ${device.address}")
        } else {
            reader = found.also { it.controller = this }
            listener.onBTConnected(device)
        }
    }

    fun disconnectBT() = post {
        reader?.controller = null
        reader = null
        transaction = null
        listener.onBTDisconnected()
    }

    fun getDeviceInfo() = connected { reader ->
        listener.onReturnDeviceInfo(mapOf("serialNumber" to reader.serialNumber, "firmwareVersion" to reader.firmwareVersion))
    }

    /**
     * Starts a transaction of [type] for [amount] (minor units) taken at [time] (epoch milliseconds),
     * with the card holder's PIN where [pinRequired]; the reader waits for a card.
     */
    fun startEmv(amount: Long, currencyCode: String, type: String, time: Long, pinRequired: Boolean = false) = connected { reader ->
        if (transaction != null) return@connected listener.onError(Error.BUSY, "A transaction is in progress")
        transaction = Transaction(amount, currencyCode, type, time, pinRequired)
        listener.onReturnBatteryLevel(reader.batteryLevel)
        listener.onWaitingForCard(setOf(CardInput.INSERT, CardInput.SWIPE))
        reader.card?.let { read(it) }
    }

    /** Answers the selection the reader asked for with the option at [index]. */
    fun select(index: Int) = post {
        val transaction = transaction?.takeIf { it.stage == Stage.SELECTING } ?: return@post
        val card = transaction.card!!
        transaction.chosen[transaction.selecting] = options(card, transaction.selecting)[index]
        next(transaction, card)
    }

    /** Hands the issuer's answer to the card, which ends the transaction. */
    fun sendOnlineProcessResult(tlv: String) = post {
        val transaction = transaction?.takeIf { it.stage == Stage.ONLINE } ?: return@post
        val (approved, answer) = transaction.answer(transaction.card!!, tlv)
        end(if (approved) TransactionResult.APPROVED else TransactionResult.DECLINED, answer)
    }

    fun cancelCheckCard() = post {
        if (transaction != null) end(TransactionResult.TERMINATED, "")
    }

    private fun read(card: Card) {
        val transaction = transaction!!
        transaction.card = card
        listener.onCardInserted()
        if (!card.working) {
            this.transaction = null
            listener.onRequestDisplayText(DisplayText.TRY_ANOTHER_CARD)
            return listener.onBadCard()
        }
        next(transaction, card)
    }

    private fun options(card: Card, kind: Selection) = when (kind) {
        Selection.LANGUAGE -> card.languages
        Selection.APPLICATION -> card.applications
        Selection.ACCOUNT -> card.accounts
    }

    /** Asks for the next choice the card leaves open, then verifies the card holder. */
    private fun next(transaction: Transaction, card: Card) {
        val open = Selection.entries.firstOrNull { it !in transaction.chosen && options(card, it).size > 1 }
        if (open != null) {
            transaction.stage = Stage.SELECTING
            transaction.selecting = open
            return listener.onRequestSelection(open, options(card, open))
        }
        Selection.entries.forEach { transaction.chosen.getOrPut(it) { options(card, it).first() } }
        verify(transaction, card)
    }

    private fun verify(transaction: Transaction, card: Card) {
        if (transaction.pinRequired && card.pin != null) {
            listener.onRequestPinEntry()
            // The card holder types the PIN on the reader's keypad.
            transaction.pinBlock = cryptogram(card, transaction, card.pin)
            listener.onPinEntered()
        }
        transaction.stage = Stage.ONLINE
        listener.onRequestOnlineProcess(transaction.emvData(card))
    }

    private fun end(result: TransactionResult, tlv: String) {
        transaction = null
        if (reader?.card != null) listener.onRequestDisplayText(DisplayText.REMOVE_CARD)
        listener.onReturnTransactionResult(result, tlv)
    }

    private fun connected(block: (Reader) -> Unit) = post {
        reader?.let(block) ?: listener.onError(Error.NOT_CONNECTED, "No reader connected")
    }

    private fun post(block: () -> Unit) {
        thread.execute(block)
    }

    companion object {
        /** The readers in reach, by Bluetooth address. */
        val readers = ConcurrentHashMap<String, Reader>()
    }
}

/** The EMV data [card] hands over for authorisation in this transaction, with its next transaction counter. */
internal fun BBDeviceController.Transaction.emvData(card: BBDeviceController.Card): String {
    card.counter++
    return tlv("5A", card.pan) + tlv("4F", chosen.getValue(BBDeviceController.Selection.APPLICATION)) +
        tlv("5F57", chosen.getValue(BBDeviceController.Selection.ACCOUNT)) +
        tlv("9F02", "%012d".format(amount)) + tlv("5F2A", currencyCode) +
        tlv("9C", if (type == "refund") "20" else "00") +
        tlv("9A", java.text.SimpleDateFormat("yyMMdd").format(java.util.Date(time))) +
        tlv("9F36", "%04X".format(card.counter)) + tlv("9F26", cryptogram(card, this, "")) +
        (if (pinBlock.isNotEmpty()) tlv("99", pinBlock) else "")
}

/**
 * Whether [card] approves the issuer's answer [issuerTlv], and its second cryptogram: a certificate
 * when approved, a refusal otherwise.
 */
internal fun BBDeviceController.Transaction.answer(
    card: BBDeviceController.Card,
    issuerTlv: String
): Pair<Boolean, String> {
    val approved = "8A023030" in issuerTlv
    return approved to tlv("9F27", if (approved) "40" else "00") + tlv("9F26", cryptogram(card, this, issuerTlv)) +
        tlv("9F36", "%04X".format(card.counter))
}

private fun cryptogram(card: BBDeviceController.Card, transaction: BBDeviceController.Transaction, data: String) =
    "%016X".format((card.pan + card.counter + transaction.amount + data).hashCode().toLong() and 0xFFFFFFFFL)

private fun tlv(tag: String, hex: String) = tag + "%02X".format(hex.length / 2) + hex
