/*
 * Decides where a payment goes while it is processed. A pending confirmation routes to the
 * matching selection state; otherwise a payment, an error or card removal ends in payment
 * complete. The same checks run on entry and on each data update.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.hardware.emv.Confirmation
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class PaymentProcessingHandler
@Inject
constructor() : TransactionStateHandler() {

    companion object {
        private const val TAG = "PaymentProcessingHandler"
    }

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        // Run the update checks against the data present on entry.
        current?.let { onApplicationDataUpdate(it, current) }
    }

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        val confirmation = new.summary?.confirmation
        val needsConfirmation = confirmation != null
        val isCardProcessing = new.cardStatus == CardStatus.CARD_PROCESSING
        val isCardRemoved = new.cardStatus == CardStatus.NO_CARD
        val isPaymentPresent = new.summary?.hasPayment == true
        val error = new.summary?.error
        val hasError = error != null
        // Branches are tried in order and the first that holds decides: confirmation, processing
        // card, payment, error, removed card. With no card and a payment present, the reason is
        // "Collected successfully", not "Card removed too soon".
        if (needsConfirmation) {
            when (confirmation) {
                is Confirmation.ApplicationSelection -> {
                    transitionTo(
                        TransactionState.APPLICATION_SELECTION,
                        "Application selection confirmation requested"
                    )
                }
                is Confirmation.AccountSelection -> {
                    transitionTo(
                        TransactionState.ACCOUNT_SELECTION,
                        "Account selection confirmation requested"
                    )
                }
                is Confirmation.LanguageSelection -> {
                    transitionTo(
                        TransactionState.LANGUAGE_SELECTION,
                        "Language selection confirmation requested"
                    )
                }
                is Confirmation.Pin -> {
                    // PIN confirmation causes no transition.
                }
            }
        } else if (isCardProcessing) {
            // While the card is still processing, no transition is made, even if an error or
            // payment is already present.
            LOGGER.d(TAG, "Waiting for card to finish processing")
        } else if (isPaymentPresent) {
            transitionTo(TransactionState.PAYMENT_COMPLETE, "Collected successfully")
        } else if (hasError) {
            transitionTo(TransactionState.PAYMENT_COMPLETE, "Failed to collect: $error")
        } else if (isCardRemoved) {
            transitionTo(TransactionState.PAYMENT_COMPLETE, "Card removed too soon")
        }
    }
}
