package com.stripe.core.hardware

import com.stripe.core.transaction.Transaction

/**
 * What the reader is enabled to collect: an amount in the currency's minor unit, for [type]; with
 * [pinRequired], the card holder must enter the PIN.
 */
data class ReaderConfiguration(
    val amount: Long,
    val currency: String,
    val type: Transaction.Type = Transaction.Type.PAYMENT_METHOD,
    val pinRequired: Boolean = false
)
