/*
 * Receives the reader an operation produced, or its TerminalException.
 */
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.Reader

interface ReaderCallback : ErrorCallback {
    fun onSuccess(reader: Reader)
}
