package com.stripe.stripeterminal.internal.models

import com.stripe.proto.model.sdk.PaymentMethod

/** The card data collected for an intent; [ipPaymentMethod] is set when a network reader collected it. */
internal data class PaymentMethodData(val ipPaymentMethod: PaymentMethod? = null)
