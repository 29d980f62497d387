/*
 * A callback that reports success with no value, or a TerminalException.
 */
package com.stripe.stripeterminal.external.callable

interface Callback : ErrorCallback {
    fun onSuccess()
}
