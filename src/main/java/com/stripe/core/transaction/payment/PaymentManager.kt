package com.stripe.core.transaction.payment

import com.stripe.core.currency.Amount
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.restclient.RestResponse
import com.stripe.core.transaction.AuthenticatedRestClient
import com.stripe.proto.model.rest.ErrorWrapper
import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.rest.Refund
import com.stripe.proto.model.rest.SetupIntent
import kotlinx.coroutines.Deferred

/**
 * Confirms intents on the server with the card data of [payment]. The confirm methods return null
 * when nothing was sent because the payment can't be collected.
 */
internal abstract class PaymentManager<P : EmvPayment>(val payment: P) {
    protected val TAG: String = javaClass.simpleName

    abstract fun handleAuthResponse(tlvBlob: String): Deferred<TransactionResult>

    abstract fun supportsSca(): Boolean

    /** A payment without card data can't be collected. */
    fun isPaymentCollectible(): Boolean = payment.tlvBlob.isNotEmpty()

    open fun confirmPaymentMethod(
        restClient: AuthenticatedRestClient,
        paymentIntentId: String
    ): RestResponse<PaymentIntent, ErrorWrapper>? =
        if (isPaymentCollectible()) restClient.confirmPaymentIntent(paymentIntentId, payment.restSource) else null

    open fun confirmSetupIntent(
        restClient: AuthenticatedRestClient,
        setupIntentId: String
    ): RestResponse<SetupIntent, ErrorWrapper>? =
        if (isPaymentCollectible()) restClient.confirmSetupIntent(setupIntentId, payment.restSource) else null

    /** Managers whose cards can't be refunded in person keep this: nothing is sent. */
    open fun confirmInteracRefund(
        restClient: AuthenticatedRestClient,
        chargeId: String,
        chargeAmount: Amount,
        reverseTransfer: Boolean,
        refundApplicationFee: Boolean,
        reason: String
    ): RestResponse<Refund, ErrorWrapper>? = null
}
