package com.stripe.stripeterminal.transaction

import com.stripe.core.transaction.ChargeAttempt
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ChargeAttemptSummaryHandler
@Inject
constructor() : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        // Run the update checks against the data present on entry.
        current?.let { onApplicationDataUpdate(it, current) }
    }

    // An extended attempt is collected again with its payment present; a cleared attempt ends the
    // state.
    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        when (new.summary?.chargeAttempt) {
            is ChargeAttempt.ExtendedAttempt -> transitionTo(TransactionState.COLLECT_PAYMENT_PRESENT, "Extended attempt")
            null -> transitionTo(TransactionState.EMPTY, "No charge attempt")
        }
    }
}
