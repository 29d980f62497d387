// What the two card readers that are part of this device, ContactlessKernel and BuiltInReader, share
// here: the card presented to the device is read for a transaction, its EMV data and its answer to
// the issuer built as the Bluetooth reader stand-in builds them (BBDeviceController.Transaction).
package com.stripe.stubs.device

import com.stripe.bbpos.bbdevice.BBDeviceController.Card
import com.stripe.bbpos.bbdevice.BBDeviceController.Selection
import com.stripe.bbpos.bbdevice.BBDeviceController.Transaction
import com.stripe.bbpos.bbdevice.answer
import com.stripe.bbpos.bbdevice.emvData

abstract class CardReaderDevice {
    private val lock = Object()
    private var card: Card? = null
    private var canceled = false
    private var transaction: Transaction? = null

    /** The card holder presents [card] (taps or inserts it); the next read reads it. */
    fun present(card: Card) = synchronized(lock) {
        this.card = card
        lock.notifyAll()
    }

    /**
     * Waits for a card and reads it for a transaction of [type] ("refund" or another) for [amount]
     * (minor units) in [currencyCode] (ISO 4217 number) at [time]; returns its EMV data, or null
     * when [cancel]ed. The card's first application and account are taken: no one is asked.
     */
    fun read(amount: Long, currencyCode: String, type: String, time: Long): String? = synchronized(lock) {
        try {
            while (card == null && !canceled) lock.wait()
            val card = card.takeUnless { canceled } ?: return null
            this.card = null
            val read = Transaction(amount, currencyCode, type, time, pinRequired = false).also { transaction = it }
            read.card = card
            read.chosen[Selection.APPLICATION] = card.applications.first()
            read.chosen[Selection.ACCOUNT] = card.accounts.first()
            read.emvData(card)
        } finally {
            canceled = false
        }
    }

    /** Stops the read in progress, or the next one when none has started yet. */
    fun cancel() = synchronized(lock) {
        canceled = true
        lock.notifyAll()
    }

    /** Hands the issuer's answer to the card read last: whether it approves, and its answer. */
    fun answer(issuerTlv: String): Pair<Boolean, String> = synchronized(lock) {
        val read = checkNotNull(transaction) { "No card waits for an answer" }
        transaction = null
        read.answer(read.card!!, issuerTlv)
    }
}
