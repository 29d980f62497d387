package com.stripe.core.transaction

import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.emv.Confirmation

/**
 * The transaction published to the transaction state machine. A null [type] means no transaction,
 * which is how a finished or cancelled transaction is cleared.
 */
data class Summary(
    val type: Transaction.Type? = null,
    val readerConfiguration: ReaderConfiguration? = null,
    val confirmation: Confirmation? = null,
    val chargeAttempt: ChargeAttempt? = null,
    val hasPayment: Boolean = false,
    val error: String? = null
)
