/*
 * Passes both TerminalListener callbacks to the wrapped app listener with the same status, on the
 * calling thread and without filtering, so any duplicates it receives reach the app too.
 */
package com.stripe.stripeterminal.internal.common.callable

import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.PaymentStatus

/** Passes every status change on to the app's [listener]. */
internal class ProxyTerminalListener(private val listener: TerminalListener) : TerminalListener {
    override fun onConnectionStatusChange(status: ConnectionStatus) = listener.onConnectionStatusChange(status)

    override fun onPaymentStatusChange(status: PaymentStatus) = listener.onPaymentStatusChange(status)
}
