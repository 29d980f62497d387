/*
 * Runs the reader side of a traditional EMV flow once the server has answered a payment intent
 * confirm, an Interac refund or a setup intent confirm. It sends the issuer's EMV auth data, or a
 * fixed fallback blob, back to the reader through the auth request's callback. For contact cards
 * on payments and refunds, it then reports the reader's final verdict to the server as second
 * generation data. Each confirm override follows the same order: call the server, branch on
 * Success, ServerError or ParseError, then block with runBlocking until the reader answers. The
 * companion's authData overloads choose which blob to send.
 */
package com.stripe.core.transaction.payment

import android.util.Log
import com.stripe.core.currency.Amount
import com.stripe.core.hardware.emv.AuthRequest
import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.restclient.RestResponse
import com.stripe.core.transaction.AuthenticatedRestClient
import com.stripe.core.transaction.Extensions
import com.stripe.proto.api.rest.AddEmvSecondGenerationDataRefundRequest
import com.stripe.proto.api.rest.AddEmvSecondGenerationDataRequest
import com.stripe.proto.api.rest.RefundChargeRequest
import com.stripe.proto.model.rest.Charges
import com.stripe.proto.model.rest.ErrorWrapper
import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.rest.PaymentMethodDetails
import com.stripe.proto.model.rest.Refund
import com.stripe.proto.model.rest.SetupIntent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking

/**
 * Copies the TLV blob, interface type, transaction type and source type from the AuthRequest into
 * the EmvPayment handed to the base class. Later code reads payment.interfaceType and
 * payment.restSource from that object.
 */
internal class TraditionalEmvManager(authRequest: AuthRequest) : PaymentManager<EmvPayment>(
    EmvPayment(
        tlvBlob = authRequest.tlvBlob,
        interfaceType = authRequest.interfaceType,
        transactionType = authRequest.transactionType,
        sourceType = authRequest.sourceType
    )
) {
    /**
     * All reader responses in this class go through this callback, kept from the same AuthRequest
     * that seeded the payment.
     */
    private val callbackInterface = authRequest.callbackInterface

    /**
     * Passes the blob straight to the reader callback and returns its Deferred without awaiting
     * it; the confirm methods below await the callback themselves.
     */
    override fun handleAuthResponse(tlvBlob: String): Deferred<TransactionResult> {
        return callbackInterface.handleAuthResponse(tlvBlob)
    }

    /**
     * Unconditionally true for this manager.
     */
    override fun supportsSca(): Boolean = true

    override fun confirmPaymentMethod(
        restClient: AuthenticatedRestClient,
        paymentIntentId: String
    ): RestResponse<PaymentIntent, ErrorWrapper>? {
        // When the base confirm yields null, this returns before the reader is sent anything.
        val result = super.confirmPaymentMethod(restClient, paymentIntentId) ?: return null

        when (result) {
            is RestResponse.Success -> {
                // send success response to reader, falling back to the default approved response
                val data = authData(result.response.charges, "8A023030")
                // Any exception from the callback or from await becomes DEVICE_FAILURE with an
                // empty tlvBlob. That result is not APPROVED, so a contact card reports success =
                // false, "card_rejected" and an empty emv_sca_data.
                val blob = try {
                    runBlocking { callbackInterface.handleAuthResponse(data).await() }
                } catch (e: Exception) {
                    TransactionResult(TransactionResult.Result.DEVICE_FAILURE, "")
                }

                // For contact cards, the response of the second generation call becomes this
                // method's return value in place of the confirm response. Contactless and every
                // other interface type return the confirm response unchanged.
                return when (payment.interfaceType) {
                    // second generation data
                    InterfaceType.CONTACT -> {
                        // Only ICC_CARD_REMOVED maps to "card_absent"; every other non-approved
                        // result, DEVICE_FAILURE included, maps to "card_rejected". The value is
                        // computed before the approval check but is read only in the failure
                        // request.
                        val rejectionReason = if (blob.result == TransactionResult.Result.ICC_CARD_REMOVED) {
                            "card_absent"
                        } else {
                            "card_rejected"
                        }
                        // The approved and rejected requests differ only in the success flag and
                        // the presence of rejection_reason.
                        if (blob.result == TransactionResult.Result.APPROVED) {
                            restClient.addEmvSecondGenerationData(
                                AddEmvSecondGenerationDataRequest(
                                    emv_sca_data = blob.tlvBlob,
                                    success = true,
                                    payment_intent_client_secret = paymentIntentId
                                )
                            )
                        } else {
                            restClient.addEmvSecondGenerationData(
                                AddEmvSecondGenerationDataRequest(
                                    emv_sca_data = blob.tlvBlob,
                                    success = false,
                                    rejection_reason = rejectionReason,
                                    payment_intent_client_secret = paymentIntentId
                                )
                            )
                        }
                    }
                    InterfaceType.CONTACTLESS -> result
                    else -> result
                }
            }
            is RestResponse.ServerError -> {
                // Both a card_declined code and an extended-action response take the issuer's data
                // from the error's embedded payment intent. If the error, its payment intent or
                // its charges are missing, authData falls back to the declined default. Reader
                // failures here are swallowed and do not change the returned result.
                if (result.response.error?.code == "card_declined" || Extensions.requiresExtendedActionForPaymentIntent(result)) {
                    // alert reader of the decline, falling back to the default declined response
                    val data = authData(result.response.error?.payment_intent?.charges, "8A023035")
                    try {
                        runBlocking { callbackInterface.handleAuthResponse(data).await() }
                    } catch (e: Exception) { /* ignored */
                    }
                } else {
                    // server error
                    try {
                        // Any other server error sends this fixed blob, and nothing from the
                        // response reaches the reader.
                        runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
                    } catch (e: Exception) { /* ignored */
                    }
                }
            }
            is RestResponse.ParseError -> {
                // server error
                try {
                    runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
                } catch (e: Exception) { /* ignored */
                }
            }
        }
        // Reached for ServerError and ParseError; whatever the reader answered, the server
        // response is returned as received.
        return result
    }

    /**
     * Unlike the two other confirm methods, this one does not call a base implementation; it
     * builds the refund request itself.
     */
    override fun confirmInteracRefund(
        restClient: AuthenticatedRestClient,
        chargeId: String,
        chargeAmount: Amount,
        reverseTransfer: Boolean,
        refundApplicationFee: Boolean,
        reason: String
    ): RestResponse<Refund, ErrorWrapper>? {
        // If the payment is not collectible, it returns null before any server call or reader
        // callback.
        if (!isPaymentCollectible()) {
            return null
        }
        // An empty reason becomes null. The amount is chargeAmount.value, and the source comes
        // from the EmvPayment built in the constructor.
        val result = restClient.refundCharge(
            RefundChargeRequest(
                charge = chargeId,
                amount = chargeAmount.value,
                reason = reason.takeIf { it.isNotEmpty() },
                refund_application_fee = refundApplicationFee,
                reverse_transfer = reverseTransfer,
                source = payment.restSource
            )
        )
        when (result) {
            is RestResponse.Success -> {
                // An HTTP success alone is not enough: the refund's status must be "pending" or
                // "succeeded". Any other status sends the declined blob and falls through to
                // return the refund response unchanged.
                if (result.response.isSuccess()) {
                    // send success response to reader, falling back to the default approved response
                    val data = authData(result.response.payment_method_details, "8A023030")
                    // As in the payment path, an exception here becomes DEVICE_FAILURE, which
                    // contact cards report as a rejection.
                    val blob = try {
                        runBlocking { callbackInterface.handleAuthResponse(data).await() }
                    } catch (e: Exception) {
                        TransactionResult(TransactionResult.Result.DEVICE_FAILURE, "")
                    }
                    // The contact branch returns the refund second generation response; the others
                    // return the refund response itself.
                    return when (payment.interfaceType) {
                        // second generation data
                        InterfaceType.CONTACT -> {
                            val rejectionReason = if (blob.result == TransactionResult.Result.ICC_CARD_REMOVED) {
                                "card_absent"
                            } else {
                                "card_rejected"
                            }
                            if (blob.result == TransactionResult.Result.APPROVED) {
                                // The refund id from the server response is sent as
                                // refund_intent_client_secret. The transfer and fee flags repeat
                                // the ones given to refundCharge.
                                restClient.addEmvSecondGenerationRefundData(
                                    AddEmvSecondGenerationDataRefundRequest(
                                        emv_sca_data = blob.tlvBlob,
                                        success = true,
                                        refund_intent_client_secret = result.response.id,
                                        reverse_transfer = reverseTransfer,
                                        refund_application_fee = refundApplicationFee
                                    )
                                )
                            } else {
                                restClient.addEmvSecondGenerationRefundData(
                                    AddEmvSecondGenerationDataRefundRequest(
                                        emv_sca_data = blob.tlvBlob,
                                        success = false,
                                        rejection_reason = rejectionReason,
                                        refund_intent_client_secret = result.response.id,
                                        reverse_transfer = reverseTransfer,
                                        refund_application_fee = refundApplicationFee
                                    )
                                )
                            }
                        }
                        InterfaceType.CONTACTLESS -> result
                        else -> result
                    }
                } else {
                    // alert reader of the decline
                    try {
                        // This decline blob is fixed rather than read from the response.
                        runBlocking { callbackInterface.handleAuthResponse("8A023035").await() }
                    } catch (e: Exception) { /* ignored */
                    }
                }
            }
            is RestResponse.ServerError -> {
                // Only the card_declined code counts as a decline here; no extended-action check
                // applies, and the decline blob is fixed rather than taken from the error.
                if (result.response.error?.code == "card_declined") {
                    // alert reader of the decline
                    try {
                        runBlocking { callbackInterface.handleAuthResponse("8A023035").await() }
                    } catch (e: Exception) { /* ignored */
                    }
                } else {
                    // server error
                    try {
                        runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
                    } catch (e: Exception) { /* ignored */
                    }
                }
            }
            is RestResponse.ParseError -> {
                // server error
                try {
                    runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
                } catch (e: Exception) { /* ignored */
                }
            }
        }
        return result
    }

    /**
     * The setup intent path has no second generation step. The reader's answer is only logged, and
     * the server result is returned in every non-null case.
     */
    override fun confirmSetupIntent(
        restClient: AuthenticatedRestClient,
        setupIntentId: String
    ): RestResponse<SetupIntent, ErrorWrapper>? {
        // A null result from the base confirm is logged and returned without notifying the reader.
        val result = super.confirmSetupIntent(restClient, setupIntentId)
        if (result == null) {
            Log.e(TAG, "confirmSetupIntent: unable to collect the card")
            return null
        }

        when (result) {
            is RestResponse.Success -> {
                Log.v(TAG, "confirmSetupIntent: card approved")
                // send success response to reader, falling back to the default approved response
                val data = authData(result.response.latest_attempt?.payment_method_details, "8A023030")
                // A reader failure is only logged and does not change the result returned.
                try {
                    Log.v(TAG, "confirmSetupIntent: passing data back to card")
                    runBlocking { callbackInterface.handleAuthResponse(data).await() }
                } catch (e: Exception) {
                    Log.e(TAG, "confirmSetupIntent: card declined the data")
                }
            }
            is RestResponse.ServerError -> {
                // The issuer's data comes from the error's setup intent, its latest attempt.
                if (result.response.error?.code == "card_declined" || Extensions.requiresExtendedActionForSetupIntent(result)) {
                    Log.v(TAG, "confirmSetupIntent: card decline or SCA")
                    // alert reader of the decline, falling back to the default declined response
                    val data = authData(result.response.error?.setup_intent?.latest_attempt?.payment_method_details, "8A023035")
                    try {
                        Log.v(TAG, "confirmSetupIntent: passing data back to card")
                        runBlocking { callbackInterface.handleAuthResponse(data).await() }
                    } catch (e: Exception) {
                        Log.e(TAG, "confirmSetupIntent: card declined the data")
                    }
                } else {
                    // server error
                    Log.v(
                        TAG, "confirmSetupIntent: unknown server error response " +
                            "${result.statusCode}: ${result.response.error?.message}"
                    )
                    // This uses the same fixed blob as the payment and refund server error paths.
                    try {
                        Log.v(TAG, "confirmSetupIntent: notifying the card")
                        runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
                    } catch (e: Exception) {
                        Log.e(TAG, "confirmSetupIntent: card declined the data")
                    }
                }
            }
            is RestResponse.ParseError -> {
                // server error
                Log.v(TAG, "confirmSetupIntent: unknown parse error")
                try {
                    Log.v(TAG, "confirmSetupIntent: notifying the card")
                    runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
                } catch (e: Exception) {
                    Log.e(TAG, "confirmSetupIntent: card declined the data")
                }
            }
        }
        // This is the server response as received; the outcome of the reader callback never
        // replaces it.
        return result
    }

    companion object {
        /**
         * Only the last charge in the list is used. For example, with two charges, where the
         * second has no payment_method_details, this returns defaultValue even if the first charge
         * carries auth data. A null charges object, null data_ or an empty list also returns
         * defaultValue.
         */
        fun authData(charges: Charges?, defaultValue: String): String {
            return when {
                charges?.data_?.isNotEmpty() == true -> {
                    charges.data_.last().payment_method_details?.let {
                        authData(it, defaultValue)
                    } ?: defaultValue
                }
                else -> defaultValue
            }
        }

        fun authData(paymentMethodDetails: PaymentMethodDetails?, defaultValue: String): String {
            // card_present wins over interac_present. If card_present exists but its emv_auth_data
            // is null, the Interac value is tried next, then defaultValue.
            return paymentMethodDetails?.card_present?.emv_auth_data ?: paymentMethodDetails?.interac_present?.emv_auth_data ?: defaultValue
        }

        /**
         * Applies the same precedence to a setup attempt's payment method details, which are a
         * separate type from the charge's details.
         */
        fun authData(paymentMethodDetails: SetupIntent.SetupAttempt.PaymentMethodDetails?, defaultValue: String): String {
            return paymentMethodDetails?.card_present?.emv_auth_data ?: paymentMethodDetails?.interac_present?.emv_auth_data ?: defaultValue
        }

        /**
         * Example: status "succeeded" gives true, while "failed" or a null status gives false,
         * which sends the reader the declined blob.
         */
        fun Refund.isSuccess(): Boolean {
            return status == "pending" || status == "succeeded"
        }
    }
}
