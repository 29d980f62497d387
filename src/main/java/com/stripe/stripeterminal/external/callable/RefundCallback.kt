/*
 * Receives the refund an operation produced, or its TerminalException.
 */
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.Refund

interface RefundCallback : ErrorCallback {
    fun onSuccess(refund: Refund)
}
