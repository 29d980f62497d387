package com.stripe.stripeterminal.external.models

import com.stripe.stripeterminal.internal.models.PaymentMethodData

class SetupIntent(val id: String) {
    /** The card data collected for this intent, set once a payment method is collected. */
    internal var paymentMethodData: PaymentMethodData? = null
}
