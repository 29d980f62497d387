package com.stripe.core.hardware.emv

import kotlinx.coroutines.Deferred

/**
 * A reader's request to authorise a card: the card's TLV data, how it was read, and where the
 * server's auth data goes back to.
 */
class AuthRequest(
    val tlvBlob: String,
    val interfaceType: InterfaceType,
    val transactionType: String,
    val sourceType: String,
    val callbackInterface: Callback
) {
    fun interface Callback {
        /** Passes the server's auth data to the card; completes with the card's answer. */
        fun handleAuthResponse(tlvBlob: String): Deferred<TransactionResult>
    }
}
