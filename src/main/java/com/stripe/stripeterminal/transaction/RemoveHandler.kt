/*
 * Waits for the card to be taken out after a transaction and returns to the empty state once no
 * card is present, unless a disconnect is in progress.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.readerconnection.ConnectionState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class RemoveHandler
@Inject
constructor(private val readerController: ReaderController) : TransactionStateHandler() {

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        val isCardRemoved = new.cardStatus == CardStatus.NO_CARD
        // A disconnect takes precedence: with DISCONNECTING and NO_CARD together, the flow goes to
        // DISCONNECT, not EMPTY.
        if (new.connectionSummary?.state == ConnectionState.DISCONNECTING) {
            transitionTo(TransactionState.DISCONNECT)
        } else if (isCardRemoved) {
            // The card is out; return to the empty state.
            transitionTo(
                TransactionState.EMPTY,
                "Card removed, transaction already cancelled"
            )
        }
    }
}
