/*
 * Receives the payment intent an operation produced, or its failure.
 */
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.PaymentIntent

interface PaymentIntentCallback : ErrorCallback {
    fun onSuccess(intent: PaymentIntent)
}
