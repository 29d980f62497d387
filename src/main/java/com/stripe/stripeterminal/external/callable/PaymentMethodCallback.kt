/*
 * Receives the collected payment method, or the operation's TerminalException.
 */
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.PaymentMethod

interface PaymentMethodCallback : ErrorCallback {
    fun onSuccess(paymentMethod: PaymentMethod)
}
