/*
 * Builds the form fields for confirming intents, refunding charges and adding EMV
 * second-generation data. Every call goes through send, which adds the user-agent and bearer
 * headers. Helpers turn the card source and the second-generation fields into form pairs. The
 * session token is read on each request, so a token change applies to the next call.
 */
package com.stripe.core.transaction

import com.stripe.core.restclient.RestClient
import com.stripe.core.restclient.RestResponse
import com.stripe.proto.api.rest.AddEmvSecondGenerationDataRefundRequest
import com.stripe.proto.api.rest.AddEmvSecondGenerationDataRequest
import com.stripe.proto.api.rest.PaymentSource
import com.stripe.proto.api.rest.RefundChargeRequest
import com.stripe.proto.model.rest.ErrorWrapper
import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.rest.Refund
import com.stripe.proto.model.rest.SetupIntent
import com.stripe.proto.model.rest.UserAgent

/**
 * The REST calls made for a payment, each sent with the session token [sessionToken] gives (when
 * there is one) and the [userAgent].
 */
internal class AuthenticatedRestClient(
    private val restClient: RestClient,
    userAgent: UserAgent,
    private val sessionToken: () -> String?
) {
    /**
     * Serialized once at construction with the RestClient's Moshi, so every request sends the same
     * header value.
     */
    private val userAgentJson = restClient.moshi.adapter(UserAgent::class.java).toJson(userAgent)

    /**
     * Sends only the card source, and the response is typed as the intent. Example: id pi_1 posts
     * to /v1/payment_intents/pi_1/confirm.
     */
    fun confirmPaymentIntent(paymentIntentId: String, source: PaymentSource): RestResponse<PaymentIntent, ErrorWrapper> =
        post("/v1/payment_intents/$paymentIntentId/confirm", source(source), PaymentIntent::class.java)

    fun confirmSetupIntent(setupIntentId: String, source: PaymentSource): RestResponse<SetupIntent, ErrorWrapper> =
        post("/v1/setup_intents/$setupIntentId/confirm", source(source), SetupIntent::class.java)

    /**
     * The source fields are added only when the request carries a source. The amount and flags are
     * sent as their toString text, e.g. true becomes "true".
     */
    fun refundCharge(request: RefundChargeRequest): RestResponse<Refund, ErrorWrapper> = post(
        "/v1/refunds",
        listOf(
            "charge" to request.charge,
            "amount" to request.amount.toString(),
            "reason" to request.reason,
            "refund_application_fee" to request.refund_application_fee.toString(),
            "reverse_transfer" to request.reverse_transfer.toString()
        ) + request.source?.let { source(it) }.orEmpty(),
        Refund::class.java
    )

    /**
     * The path takes the intent's client secret, not its id.
     */
    fun addEmvSecondGenerationData(request: AddEmvSecondGenerationDataRequest): RestResponse<PaymentIntent, ErrorWrapper> = post(
        "/v1/payment_intents/${request.payment_intent_client_secret}/emv_second_generation_data",
        secondGeneration(request.emv_sca_data, request.success, request.rejection_reason),
        PaymentIntent::class.java
    )

    /**
     * Sends the same three fields as a payment, plus the refund's transfer and fee flags.
     */
    fun addEmvSecondGenerationRefundData(request: AddEmvSecondGenerationDataRefundRequest): RestResponse<Refund, ErrorWrapper> = post(
        "/v1/refunds/${request.refund_intent_client_secret}/emv_second_generation_data",
        secondGeneration(request.emv_sca_data, request.success, request.rejection_reason) + listOf(
            "reverse_transfer" to request.reverse_transfer.toString(),
            "refund_application_fee" to request.refund_application_fee.toString()
        ),
        Refund::class.java
    )

    /**
     * The form keys use bracketed names for the source's type and raw EMV data.
     */
    private fun source(source: PaymentSource) =
        listOf("source[type]" to source.type, "source[emv_data]" to source.emv_data)

    /**
     * An empty rejection reason becomes null; the null value stays in the list handed to the
     * RestClient.
     */
    private fun secondGeneration(emvScaData: String, success: Boolean, rejectionReason: String) = listOf(
        "emv_sca_data" to emvScaData,
        "success" to success.toString(),
        "rejection_reason" to rejectionReason.takeIf { it.isNotEmpty() }
    )

    /**
     * Each fixed call uses POST and the session token, because no token is passed.
     */
    private fun <T : Any> post(path: String, form: List<Pair<String, String?>>, type: Class<T>) =
        send("POST", path, form, type)

    /** Any REST call, sent with the connection [token] when one is given, else the session's. */
    fun <T : Any> send(method: String, path: String, form: List<Pair<String, String?>>, type: Class<T>, token: String? = null) =
        restClient.post(
            path,
            form,
            type,
            listOfNotNull(
                "X-Client-User-Agent" to userAgentJson,
                (token ?: sessionToken())?.let { "Authorization" to "Bearer $it" }
            ).toMap(),
            method
        )
}
