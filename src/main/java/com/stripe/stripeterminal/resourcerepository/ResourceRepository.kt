package com.stripe.stripeterminal.resourcerepository

import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentMethod
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.internal.common.api.ActivateReaderResponse
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import kotlinx.coroutines.Deferred

/** Hands the server's auth data to the card and completes with the card's answer. */
internal typealias AuthResponseHandler = (String) -> Deferred<TransactionResult>

/**
 * Where intents, refunds and payment methods are made: straight against the REST API, or through
 * a reader that talks to it itself. Failures are thrown as TerminalException.
 */
internal interface ResourceRepository {
    fun activateReader(reader: Reader, connectionToken: String, config: ConnectionConfiguration): ActivateReaderResponse

    fun createPaymentIntent(params: PaymentIntentParameters): PaymentIntent

    fun createSetupIntent(params: SetupIntentParameters): SetupIntent

    /**
     * Confirms [intent] with the card [paymentCollectable] gives. When the card must take a
     * further step, [recollect] collects it again if [recollectionHandler] says so at once;
     * otherwise the step is left to a new collectPaymentMethod.
     */
    fun processPayment(
        intent: PaymentIntent,
        paymentCollectable: () -> EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollect: () -> PaymentMethodData,
        recollectionHandler: Boolean
    ): PaymentIntent

    fun confirmSetupIntent(
        intent: SetupIntent,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollectionHandler: Boolean
    ): SetupIntent

    fun processRefund(
        refundParameters: RefundParameters,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler
    ): Refund

    fun createCardPaymentMethod(params: ReadReusableCardParameters, paymentMethodData: PaymentMethodData): PaymentMethod
}
