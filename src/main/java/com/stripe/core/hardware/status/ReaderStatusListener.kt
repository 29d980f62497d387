package com.stripe.core.hardware.status

import com.stripe.core.transaction.Summary

/** Hears what happens to the reader. Only the call the transaction handlers make so far. */
internal interface ReaderStatusListener {
    /** A collection has ended, with the payment or error carried by [summary]. */
    fun onPaymentComplete(summary: Summary?)
}
