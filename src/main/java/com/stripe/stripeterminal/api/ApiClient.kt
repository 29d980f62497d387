/*
 * Wraps AuthenticatedRestClient for the REST calls the SDK makes. ApiRequestFactory builds the
 * request forms, and the answers are read as untyped JSON maps and turned into SDK models. Every
 * call goes through call or send, which turn transport failures, error answers and unreadable
 * answers into TerminalException. apiError maps the HTTP status codes to error codes.
 */
package com.stripe.stripeterminal.api

import com.stripe.core.restclient.RestResponse
import com.stripe.core.transaction.AuthenticatedRestClient
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.proto.api.sdk.DiscoverReadersRequest
import com.stripe.proto.model.rest.ErrorWrapper
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.ListLocationsParameters
import com.stripe.stripeterminal.external.models.Location
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentMethod
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.api.ActivateReaderResponse
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The SDK's REST calls. Each goes with the REST session's token, or with the connection [token]
 * where one is given; a failure is thrown as TerminalException.
 */
@Singleton
internal class ApiClient @Inject constructor(
    private val requestFactory: ApiRequestFactory,
    internal val restClient: AuthenticatedRestClient
) {
    /**
     * One page of locations; hasMore holds the API's has_more flag.
     */
    class LocationList(val locations: List<Location>, val hasMore: Boolean)

    fun createPaymentIntent(params: PaymentIntentParameters) =
        paymentIntent(call("POST", "/v1/payment_intents", requestFactory.createPaymentIntent(params)))

    /**
     * The path uses the intent id that requestFactory takes from the client secret.
     */
    fun retrievePaymentIntent(clientSecret: String, token: String? = null) =
        paymentIntent(call("GET", "/v1/payment_intents/${requestFactory.intentId(clientSecret)}", token = token))

    fun cancelPaymentIntent(intent: PaymentIntent) =
        paymentIntent(call("POST", "/v1/payment_intents/${intent.id}/cancel"))

    /**
     * Only the answer's id is kept; every other field of the setup intent is dropped.
     */
    fun createSetupIntent(params: SetupIntentParameters) =
        SetupIntent(call("POST", "/v1/setup_intents", requestFactory.createSetupIntent())["id"] as String)

    fun retrieveSetupIntent(clientSecret: String, token: String? = null) =
        SetupIntent(call("GET", "/v1/setup_intents/${requestFactory.intentId(clientSecret)}", token = token)["id"] as String)

    fun cancelSetupIntent(intent: SetupIntent, params: SetupIntentCancellationParameters) =
        SetupIntent(call("POST", "/v1/setup_intents/${intent.id}/cancel")["id"] as String)

    fun createCardPresentPaymentMethod(card: EmvPayment?) =
        PaymentMethod(call("POST", "/v1/payment_methods", requestFactory.createCardPresentPaymentMethod(card))["id"] as String)

    fun listLocations(parameters: ListLocationsParameters, token: String): LocationList {
        /**
         * Only the first page is read. A missing or mistyped data or has_more field fails its cast
         * with a Kotlin exception rather than a TerminalException.
         */
        val page = call("GET", "/v1/terminal/locations", token = token)
        return LocationList(
            (page["data"] as List<*>).map { location(it as Map<*, *>) },
            page["has_more"] as Boolean
        )
    }

    fun retrieveLocation(id: String, token: String): Location? =
        location(call("GET", "/v1/terminal/locations/$id", token = token))

    /**
     * Calls send directly so that the answer is parsed into ActivateReaderResponse instead of a
     * map.
     */
    fun activateReader(reader: Reader, token: String, config: ConnectionConfiguration): ActivateReaderResponse = send(
        "POST",
        "/v1/terminal/readers/activate",
        requestFactory.activateReader(reader, token, config),
        ActivateReaderResponse::class.java,
        token
    )

    /** The internet readers registered with the account (at the request's location, if it names one). */
    fun discoverReaders(request: DiscoverReadersRequest): List<Reader> {
        // An empty location adds no query, while location loc_1 gives
        // /v1/terminal/readers?location=loc_1.
        val query = request.location.takeIf { it.isNotEmpty() }?.let { "?location=$it" }.orEmpty()
        return (call("GET", "/v1/terminal/readers$query", token = request.connection_token)["data"] as List<*>).map {
            val json = it as Map<*, *>
            // device_type must be a DeviceType constant name, or valueOf throws
            // IllegalArgumentException. The other fields may be absent and become null.
            Reader(
                DeviceType.valueOf(json["device_type"] as String),
                json["ip_address"] as String?,
                json["base_url"] as String?,
                (json["location"] as String?)?.let(::Location),
                json["id"] as String?
            )
        }
    }

    /**
     * Parses the answer as Any and casts it to a map, so it only fits answers that are JSON
     * objects.
     */
    private fun call(method: String, path: String, form: List<Pair<String, String?>> = emptyList(), token: String? = null) =
        send(method, path, form, Any::class.java, token) as Map<*, *>

    private fun <T : Any> send(method: String, path: String, form: List<Pair<String, String?>>, type: Class<T>, token: String?): T {
        val response = try {
            restClient.send(method, path, form, type, token)
        } catch (e: IOException) {
            throw TerminalException(TerminalException.TerminalErrorCode.STRIPE_API_ERROR, "$method $path failed: $e")
        }
        // The when has no else branch, so these three cases are all a RestResponse can be, and
        // only Success returns.
        return when (response) {
            is RestResponse.Success -> response.response
            is RestResponse.ServerError -> throw apiError(response.statusCode, response.response)
            is RestResponse.ParseError -> throw TerminalException(
                TerminalException.TerminalErrorCode.STRIPE_API_ERROR,
                "Unreadable answer to $method $path: ${response.cause}"
            )
        }
    }

    /**
     * amount is read as any Number and widened to Long, whatever numeric type the parser produced.
     */
    private fun paymentIntent(json: Map<*, *>) =
        PaymentIntent(json["id"] as String, (json["amount"] as Number).toLong(), json["currency"] as String?)

    private fun location(json: Map<*, *>) = Location(json["id"] as String?)
}

/** An error answer as the SDK reports it: an expired session, a declined card, or another API error. */
internal fun apiError(statusCode: Int, error: ErrorWrapper): TerminalException = TerminalException(
    when (statusCode) {
        // 401 gives SESSION_EXPIRED and 402 gives DECLINED_BY_STRIPE_API, and any other status,
        // such as 500, gives STRIPE_API_ERROR. If the wrapper carries no message, a 404 reads "The
        // API answered 404".
        401 -> TerminalException.TerminalErrorCode.SESSION_EXPIRED
        402 -> TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API
        else -> TerminalException.TerminalErrorCode.STRIPE_API_ERROR
    },
    error.error?.message ?: "The API answered $statusCode"
)
