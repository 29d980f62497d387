package com.stripe.stripeterminal.internal.models

import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.proto.model.sdk.PaymentMethod

/**
 * The card data collected for an intent; [ipPaymentMethod] is set when a network reader collected it,
 * [emvPayment] when a reader here read a reusable card.
 */
internal data class PaymentMethodData(val ipPaymentMethod: PaymentMethod? = null, val emvPayment: EmvPayment? = null)
