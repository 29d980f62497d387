/*
 * Drives the collect step. On entry it either enables the reader with the summary's reader
 * configuration or sends an extended charge attempt to the charge attempt summary state. On data
 * updates it moves to payment processing once the card or the summary shows progress.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.transaction.ChargeAttempt
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class CollectHandler
@Inject
constructor(private val readerController: ReaderController) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        val attempt = current?.summary?.chargeAttempt
        // The reader is only enabled when the current charge attempt is not an extended one.
        if (attempt !is ChargeAttempt.ExtendedAttempt) {
            // Nothing is enabled when the data or its reader configuration is null.
            current?.summary?.readerConfiguration?.let { readerController.enable(it) }
        } else {
            // An extended one is collected again through its summary.
            transitionTo(TransactionState.CHARGE_ATTEMPT_SUMMARY, "Extended attempt")
        }
    }

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // Checks run in this order and the first match wins; every branch leads to the same state
        // and differs only in the reason text, so a processing card that also has an error logs
        // "Contact".
        if (new.cardStatus == CardStatus.CARD_PROCESSING) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Contact")
        } else if (new.cardStatus == CardStatus.CARD_NOT_WORKING) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Contact - bad insert")
        } else if (new.summary?.error != null) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Transaction error")
        } else if (new.summary?.hasPayment == true) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Magstripe or contactless")
        }
    }
}
