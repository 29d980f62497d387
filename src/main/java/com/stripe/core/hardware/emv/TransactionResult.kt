package com.stripe.core.hardware.emv

/** The reader's answer to the server's auth data, with the TLV data it produced. */
data class TransactionResult(val result: Result, val tlvBlob: String) {
    enum class Result {
        APPROVED,
        ICC_CARD_REMOVED,
        DEVICE_FAILURE,
    }
}
