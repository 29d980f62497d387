/*
 * Leaves application selection for payment processing on any data update whose pending
 * confirmation is no longer an application selection request.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.Confirmation
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ApplicationSelectionHandler
@Inject
constructor() : TransactionStateHandler() {

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // Also true when the summary or its confirmation is null.
        val isApplicationSelected = new.summary?.confirmation !is Confirmation.ApplicationSelection
        if (isApplicationSelected) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Application selected")
        }
    }
}
