package com.stripe.stripeterminal.internal.common

import com.stripe.core.currency.Amount

/** What a card is collected for; the reader shows and signs the amount accordingly. */
internal sealed class PaymentMethodCollectionType {
    data class Sale(val amount: Amount) : PaymentMethodCollectionType()

    data class Refund(val amount: Amount, val chargeId: String) : PaymentMethodCollectionType()

    data class SetupIntent(val id: String) : PaymentMethodCollectionType()

    /** A card collected again for intent [id] because the card must take a further step. */
    data class StrongCustomerAuthentication(
        val id: String,
        val amount: Amount,
        val requirement: Requirement
    ) : PaymentMethodCollectionType() {
        enum class Requirement { ONLINE_OR_OFFLINE_PIN, GENERIC }
    }
}
