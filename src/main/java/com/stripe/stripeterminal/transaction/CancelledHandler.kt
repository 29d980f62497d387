/*
 * Stops whatever the previous transaction state started and moves on within onEnter, without
 * waiting for a data update.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.DiscoveryController
import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.readerupdate.UpdateInstaller
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class CancelledHandler
@Inject
constructor(
    private val discoveryController: DiscoveryController,
    private val readerController: ReaderController,
    private val updateInstaller: UpdateInstaller
) : TransactionStateHandler() {

    // Stops what the cancelled state had started, then leaves at once: to REMOVE while a card is
    // still seated, otherwise to EMPTY.
    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        // Discovery and update installing have their own cancel, every reader-driven state listed
        // cancels the reader controller, and any other state, such as EMPTY, needs nothing.
        when (from) {
            TransactionState.DISCOVER -> discoveryController.cancel()
            TransactionState.INSTALL_UPDATES -> updateInstaller.cancel()
            TransactionState.CONNECT, TransactionState.READER_INFO, TransactionState.COLLECT,
            TransactionState.COLLECT_PAYMENT_PRESENT, TransactionState.PAYMENT_PROCESSING,
            TransactionState.APPLICATION_SELECTION, TransactionState.ACCOUNT_SELECTION,
            TransactionState.LANGUAGE_SELECTION -> readerController.cancel()
            else -> { /* Nothing left running */ }
        }
        // A null current counts as no seated card, so it leads to EMPTY.
        if (current?.cardStatus == CardStatus.CARD_IDLE) {
            transitionTo(TransactionState.REMOVE, "Cancelled, card still inserted")
        } else {
            transitionTo(TransactionState.EMPTY, "Cancelled")
        }
    }
}
