/*
 * Dispatches from the idle state. Each data update is checked against update state, connection
 * state, transaction type and card status, and each recognised value requests the matching state.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.transaction.Transaction
import com.stripe.readerconnection.ConnectionState
import com.stripe.readerupdate.UpdateState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class EmptyHandler
@Inject
constructor() : TransactionStateHandler() {

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // All four checks run on every update with no early return, so one update can call
        // transitionTo more than once, in the order written here.
        when (new.updateSummary?.state) {
            UpdateState.CHECKING_FOR_UPDATE -> transitionTo(TransactionState.CHECK_FOR_UPDATE, "Check for update requested")
            UpdateState.INSTALLING_UPDATE -> transitionTo(TransactionState.INSTALL_UPDATES, "Installing updates")
            else -> { /* Do nothing */ }
        }
        when (new.connectionSummary?.state) {
            ConnectionState.DISCOVERING -> transitionTo(TransactionState.DISCOVER, "Discovery requested")
            ConnectionState.CONNECTING -> transitionTo(TransactionState.CONNECT, "Connect requested")
            ConnectionState.DISCONNECTING -> transitionTo(TransactionState.DISCONNECT, "Disconnect requested")
            else -> { /* Do nothing */ }
        }
        // All four transaction types (payment method, reusable card, Interac refund and
        // SetupIntent) lead to COLLECT; only the reason text differs.
        when (new.summary?.type) {
            Transaction.Type.PAYMENT_METHOD -> transitionTo(TransactionState.COLLECT, "Payment method requested")
            Transaction.Type.REUSABLE_CARD -> transitionTo(TransactionState.COLLECT, "Reusable card requested")
            Transaction.Type.INTERAC_REFUND -> transitionTo(TransactionState.COLLECT, "Interac refund requested")
            Transaction.Type.SETUP_INTENT -> transitionTo(TransactionState.COLLECT, "Payment method for SetupIntent requested")
            else -> { /* Do nothing */ }
        }
        when (new.cardStatus) {
            // A card left idle in the reader sends the flow to removal; other card statuses are
            // ignored here.
            CardStatus.CARD_IDLE -> transitionTo(TransactionState.REMOVE, "Remove requested")
            else -> { /* Do nothing */ }
        }
    }
}
