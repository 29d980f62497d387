/*
 * Turns each ResourceRepository call into REST calls through ApiClient. All calls except
 * activateReader run inside inSession, which demands a connected reader and drops the RPC session
 * token when a SESSION_EXPIRED error passes out. Card operations wrap the EmvPayment in a new
 * TraditionalEmvManager, whose confirm calls give a RestResponse or null. A null becomes
 * notCollected, and a response goes through orThrow to a value or a TerminalException.
 * processPayment also keeps chargeAttemptManager in step: it records an extended attempt when the
 * server still asks for a PIN, and clears the attempt after a success.
 */
package com.stripe.stripeterminal.resourcerepository

import com.stripe.core.currency.Amount
import com.stripe.core.hardware.emv.AuthRequest
import com.stripe.core.restclient.RestResponse
import com.stripe.core.transaction.ChargeAttempt
import com.stripe.core.transaction.TransactionRepository
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.core.transaction.payment.TraditionalEmvManager
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.api.apiError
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
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.ChargeAttemptManager
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Makes everything straight against the REST API: the card data read by the reader confirms
 * intents and refunds through a TraditionalEmvManager, which passes the server's answer back to
 * the card. An expired session is forgotten so the next connect opens a new one.
 */
@Singleton
internal class DirectResourceRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val chargeAttemptManager: ChargeAttemptManager,
    private val statusManager: TerminalStatusManager,
    private val transactionRepository: TransactionRepository
) : ResourceRepository {

    /**
     * Not wrapped in inSession, so it needs no connected reader, and a SESSION_EXPIRED error here
     * leaves the session token in place.
     */
    override fun activateReader(reader: Reader, connectionToken: String, config: ConnectionConfiguration) =
        apiClient.activateReader(reader, connectionToken, config)

    override fun createPaymentIntent(params: PaymentIntentParameters) = inSession { apiClient.createPaymentIntent(params) }

    override fun createSetupIntent(params: SetupIntentParameters) = inSession { apiClient.createSetupIntent(params) }

    override fun processPayment(
        intent: PaymentIntent,
        paymentCollectable: () -> EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollect: () -> PaymentMethodData,
        recollectionHandler: Boolean
    ): PaymentIntent = inSession {
        // paymentCollectable is a function, so each confirm reads the payment again instead of
        // reusing the first one; the confirm after recollect gets whatever it returns at that
        // point.
        var result = confirmPayment(intent, paymentCollectable(), authResponseHandler)
        // Example: the server answers with error code online_or_offline_pin_required; with
        // recollectionHandler true the card is collected again and confirmed once more, with false
        // the first answer stands.
        if (recollectionHandler && result.needsPin()) {
            recollect()
            result = confirmPayment(intent, paymentCollectable(), authResponseHandler)
        }
        // Checked on the final answer, so a PIN demand that survives the retry, or was never
        // retried, is recorded as an ExtendedAttempt for this intent before orThrow throws the
        // server error; the attempt then stays set.
        if (result.needsPin()) {
            chargeAttemptManager.chargeAttempt = ChargeAttempt.ExtendedAttempt(
                intent.id,
                ChargeAttempt.ExtendedAttempt.Requirement.ONLINE_OR_OFFLINE_PIN_REQUIRED
            )
        }
        result.orThrow()
        // Reached only when orThrow returned, so a failed confirm leaves any recorded attempt in
        // place.
        chargeAttemptManager.chargeAttempt = null
        intent
    }

    override fun confirmSetupIntent(
        intent: SetupIntent,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollectionHandler: Boolean
    ): SetupIntent = inSession {
        (manager(paymentCollectable, authResponseHandler).confirmSetupIntent(apiClient.restClient, intent.id)
            ?: throw notCollected()).orThrow()
        intent
    }

    override fun processRefund(
        refundParameters: RefundParameters,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler
    ): Refund = inSession {
        val refund = (manager(paymentCollectable, authResponseHandler).confirmInteracRefund(
            apiClient.restClient,
            refundParameters.chargeId,
            Amount(refundParameters.amount, refundParameters.currency),
            refundParameters.reverseTransfer,
            refundParameters.refundApplicationFee,
            ""
        ) ?: throw notCollected()).orThrow()
        // Only succeeded and pending count as done; any other status, such as failed, is thrown as
        // DECLINED_BY_STRIPE_API naming the refund id and status.
        if (refund.status != "succeeded" && refund.status != "pending") {
            throw TerminalException(TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API, "Refund ${refund.id} ${refund.status}")
        }
        Refund(refund.id)
    }

    override fun createCardPaymentMethod(params: ReadReusableCardParameters, paymentMethodData: PaymentMethodData): PaymentMethod =
        inSession { apiClient.createCardPresentPaymentMethod(paymentMethodData.emvPayment) }

    private fun confirmPayment(intent: PaymentIntent, payment: EmvPayment, authResponseHandler: AuthResponseHandler) =
        manager(payment, authResponseHandler).confirmPaymentMethod(apiClient.restClient, intent.id) ?: throw notCollected()

    /**
     * Built anew for every call, so the retry in processPayment does not reuse the first manager;
     * authResponseHandler becomes the AuthRequest callback.
     */
    private fun manager(payment: EmvPayment, authResponseHandler: AuthResponseHandler) = TraditionalEmvManager(
        AuthRequest(payment.tlvBlob, payment.interfaceType, payment.transactionType, payment.sourceType, AuthRequest.Callback(authResponseHandler))
    )

    /**
     * True only for a ServerError whose body is an ErrorWrapper with code PIN_REQUIRED; a Success,
     * a ParseError or another body type gives false.
     */
    private fun RestResponse<*, *>.needsPin() =
        this is RestResponse.ServerError && (response as? com.stripe.proto.model.rest.ErrorWrapper)?.error?.code == PIN_REQUIRED

    /**
     * Success yields its body, ServerError becomes the exception apiError builds from status code
     * and body, and ParseError becomes STRIPE_API_ERROR with the cause in the message.
     */
    private fun <T> RestResponse<T, com.stripe.proto.model.rest.ErrorWrapper>.orThrow(): T = when (this) {
        is RestResponse.Success -> response
        is RestResponse.ServerError -> throw apiError(statusCode, response)
        is RestResponse.ParseError -> throw TerminalException(
            TerminalException.TerminalErrorCode.STRIPE_API_ERROR,
            "Unreadable answer from the API: $cause"
        )
    }

    private fun notCollected() = TerminalException(
        TerminalException.TerminalErrorCode.UNEXPECTED_OPERATION,
        "No card has been collected for this operation"
    )

    /** Runs [block] with a reader connected; an expired session is forgotten before the error goes on. */
    private fun <T> inSession(block: () -> T): T {
        // Checked before block runs, so without a reader nothing is sent and
        // NOT_CONNECTED_TO_READER is thrown.
        statusManager.connectedReader ?: throw TerminalException(
            TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
            "No connected reader"
        )
        try {
            return block()
        } catch (e: TerminalException) {
            // Only SESSION_EXPIRED clears rpcSessionToken; the caught exception, whatever its
            // code, is rethrown unchanged, and exceptions that are not TerminalException pass by
            // without touching the token.
            if (e.errorCode == TerminalException.TerminalErrorCode.SESSION_EXPIRED) {
                transactionRepository.rpcSessionToken = null
            }
            throw e
        }
    }

    private companion object {
        const val PIN_REQUIRED = "online_or_offline_pin_required"
    }
}
