package com.stripe.core.transaction.payment

import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.proto.api.rest.PaymentSource

/** A card read by a reader. [sourceType] names the payment method type the REST API gets. */
internal class EmvPayment(
    val tlvBlob: String,
    val interfaceType: InterfaceType,
    val transactionType: String,
    val sourceType: String
) {
    val restSource: PaymentSource
        get() = PaymentSource(type = sourceType, emv_data = tlvBlob)
}
