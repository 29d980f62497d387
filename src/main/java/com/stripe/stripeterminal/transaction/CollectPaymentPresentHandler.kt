package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.emv.CardStatus
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Collects again for a charge attempt whose payment is already present, such as an extended
 * attempt, for which CollectHandler does not enable the reader.
 */
@Singleton
internal class CollectPaymentPresentHandler
@Inject
constructor(private val readerController: ReaderController) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        current?.summary?.readerConfiguration?.let { readerController.enable(it) }
    }

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        if (new.cardStatus == CardStatus.CARD_PROCESSING || new.summary?.error != null ||
            new.summary?.hasPayment == true
        ) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Payment presented")
        }
    }
}
