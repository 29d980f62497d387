package com.stripe.stripeterminal.external.models

import com.stripe.stripeterminal.internal.models.PaymentMethodData

class PaymentIntent(val id: String, val amount: Long, val currency: String? = null) {
    /** The card data collected for this intent, set once a payment method is collected. */
    internal var paymentMethodData: PaymentMethodData? = null
}
