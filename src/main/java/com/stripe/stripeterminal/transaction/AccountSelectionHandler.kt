/*
 * Leaves account selection for payment processing on any data update whose pending confirmation is
 * no longer an account selection request.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.Confirmation
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class AccountSelectionHandler
@Inject
constructor() : TransactionStateHandler() {

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // Also true when the summary or its confirmation is null.
        val isAccountSelected = new.summary?.confirmation !is Confirmation.AccountSelection
        if (isAccountSelected) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Account selected")
        }
    }
}
