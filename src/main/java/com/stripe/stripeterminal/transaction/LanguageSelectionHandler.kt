/*
 * Leaves language selection for payment processing on any data update whose pending confirmation
 * is no longer a language selection request.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.Confirmation
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LanguageSelectionHandler
@Inject
constructor() : TransactionStateHandler() {

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // Also true when the summary or its confirmation is null.
        val isLanguageSelected = new.summary?.confirmation !is Confirmation.LanguageSelection
        if (isLanguageSelected) {
            transitionTo(TransactionState.PAYMENT_PROCESSING, "Language selected")
        }
    }
}
