package com.stripe.stripeterminal.external.callable

/** The app's source of connection tokens, fetched from its own backend. */
interface ConnectionTokenProvider {
    fun fetchConnectionToken(callback: ConnectionTokenCallback)
}
