package com.stripe.stripeterminal.callable

import com.stripe.stripeterminal.TerminalSession
import com.stripe.stripeterminal.external.callable.Callback

/** The handle an operation's caller gets: cancelling starts the operation's own cancellation. */
internal class Cancelable(
    private val operation: TerminalSession.CancelableOperation
) : com.stripe.stripeterminal.external.callable.Cancelable {
    override val isCompleted: Boolean
        get() = operation.isCompleted

    override fun cancel(callback: Callback) = operation.startCancel(callback)
}
