/*
 * Reports the finished payment on entry, then routes to REMOVE or EMPTY from the card status and
 * the transaction summary.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.hardware.status.ReaderStatusListener
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class PaymentCompleteHandler
@Inject
constructor(private val readerStatusListener: ReaderStatusListener) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        readerStatusListener.onPaymentComplete(current?.summary)
        // Checks the data present on entry at once, so an already idle card reaches REMOVE without
        // waiting for an update; with a null current only the listener is told, with a null
        // summary.
        current?.let { onApplicationDataUpdate(it, current) }
    }

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // A seated card must be removed first; otherwise the state ends once the transaction is
        // cleared.
        if (new.cardStatus == CardStatus.CARD_IDLE) {
            // Card status is checked first, so an idle card wins even when the summary type is
            // already null.
            transitionTo(TransactionState.REMOVE, "Remove card")
        } else if (new.summary?.type == null) {
            transitionTo(TransactionState.EMPTY, "Transaction cleared")
        }
    }
}
