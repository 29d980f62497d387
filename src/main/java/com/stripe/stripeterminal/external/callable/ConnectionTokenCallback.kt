package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.TerminalException

/** Receives the token a ConnectionTokenProvider fetched, or why it could not. */
interface ConnectionTokenCallback {
    fun onSuccess(token: String)

    fun onFailure(e: TerminalException)
}
