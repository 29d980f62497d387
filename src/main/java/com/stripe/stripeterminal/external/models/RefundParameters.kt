/*
 * A refund request against the charge chargeId; both flags default to false.
 */
package com.stripe.stripeterminal.external.models

data class RefundParameters(
    val chargeId: String,
    val amount: Long,
    val currency: String,
    val refundApplicationFee: Boolean = false,
    val reverseTransfer: Boolean = false
)
