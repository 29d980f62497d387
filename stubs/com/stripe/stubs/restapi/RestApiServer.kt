// Stand-in for the payments REST API the SDK's REST client calls (payment intents, setup intents,
// charges, refunds). A small working HTTP server on 127.0.0.1 (ephemeral port) that keeps its
// objects in memory and answers form-encoded requests from that state with JSON, errors as
// {"error": {"code", "message", ...}}. Add endpoints with route(). A request goes through only with
// a bearer token the server issued (a connection token, or a live reader session's token), but for
// those that bring their own credentials: the app backend's call for a connection token and
// reader activation.
package com.stripe.stubs.restapi

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom

typealias Json = MutableMap<String, Any?>

class RestApiServer : AutoCloseable {
    /** An error answer: the handler throws it and the server sends [status] with the error object. */
    class ApiError(val status: Int, val code: String, message: String, val extra: Map<String, Any?> = emptyMap()) :
        Exception(message)

    private class Route(val method: String, val path: Regex, val handler: (List<String>, Map<String, String>) -> Any)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = mutableListOf<Route>()
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val random = SecureRandom()
    private var nextId = 0

    /** Every object by id, each a JSON object as the API answers it. */
    val objects = mutableMapOf<String, Json>()

    /**
     * Cards (by their number, EMV tag 5A) the issuer declines, with the error code it declines with;
     * a card declined for "online_or_offline_pin_required" passes once its data carries a PIN (tag 99).
     */
    val declinedCards = mutableMapOf<String, String>()

    /** Every request received, as "METHOD path". */
    val requests = mutableListOf<String>()

    /** The bearer token each of [requests] came with, or null. */
    val tokens = mutableListOf<String?>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        route("POST", "/v1/payment_intents") { _, form ->
            createPaymentIntent(form.getValue("amount").toLong(), form.getValue("currency"))
        }
        route("POST", "/v1/setup_intents") { _, _ -> createSetupIntent() }
        route("GET", "/v1/(payment_intents|setup_intents)/([^/]+)") { p, _ -> find(p[1], p[0]) }
        route("POST", "/v1/payment_intents/([^/]+)/confirm") { p, form -> confirmPaymentIntent(p[0], form) }
        route("POST", "/v1/payment_intents/([^/]+)/emv_second_generation_data") { p, form ->
            val intent = find(p[0], "payment_intents")
            val charge = charges(intent).lastOrNull() ?: throw ApiError(400, "charge_missing", "No charge on ${p[0]}")
            if (!recordSecondGeneration(charge, form)) {
                charge["status"] = "failed"
                intent["status"] = "requires_payment_method"
            }
            intent
        }
        route("POST", "/v1/setup_intents/([^/]+)/confirm") { p, form -> confirmSetupIntent(p[0], form) }
        route("POST", "/v1/refunds") { _, form -> refund(form) }
        route("POST", "/v1/refunds/([^/]+)/emv_second_generation_data") { p, form ->
            val refund = find(p[0], "refunds")
            if (!recordSecondGeneration(refund, form)) {
                refund["status"] = "failed"
                val charge = objects.getValue(refund["charge"] as String)
                charge["amount_refunded"] = (charge["amount_refunded"] as Long) - (refund["amount"] as Long)
            }
            refund
        }
        addTerminalEndpoints()
        server.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
        server.start()
    }

    /** Adds an endpoint; [path] is a regex whose groups are handed to [handler] with the form fields. */
    fun route(method: String, path: String, handler: (List<String>, Map<String, String>) -> Any) {
        routes += Route(method, Regex(path), handler)
    }

    fun createPaymentIntent(amount: Long, currency: String): Json = store(
        "pi",
        "payment_intent",
        mutableMapOf(
            "amount" to amount,
            "currency" to currency,
            "status" to "requires_payment_method",
            "charges" to mutableMapOf("object" to "list", "data" to mutableListOf<Json>())
        )
    )

    fun createSetupIntent(): Json = store("seti", "setup_intent", mutableMapOf("status" to "requires_payment_method"))

    @Suppress("UNCHECKED_CAST")
    fun charges(intent: Json): MutableList<Json> = (intent["charges"] as Json)["data"] as MutableList<Json>

    private fun confirmPaymentIntent(id: String, form: Map<String, String>): Json {
        val intent = find(id, "payment_intents")
        if (intent["status"] != "requires_payment_method") {
            throw ApiError(400, "payment_intent_unexpected_state", "$id is ${intent["status"]}")
        }
        val (type, emvData) = source(form)
        val declineCode = declineCode(emvData)
        val charge = store(
            "ch",
            "charge",
            mutableMapOf(
                "amount" to intent["amount"],
                "currency" to intent["currency"],
                "amount_refunded" to 0L,
                "payment_intent" to id,
                "status" to if (declineCode == null) "succeeded" else "failed",
                "failure_code" to declineCode,
                "payment_method_details" to paymentMethodDetails(type, declineCode)
            )
        )
        charges(intent) += charge
        if (declineCode != null) {
            throw ApiError(402, declineCode, "The card was declined", mapOf("payment_intent" to intent))
        }
        intent["status"] = "succeeded"
        return intent
    }

    private fun confirmSetupIntent(id: String, form: Map<String, String>): Json {
        val intent = find(id, "setup_intents")
        if (intent["status"] != "requires_payment_method") {
            throw ApiError(400, "setup_intent_unexpected_state", "$id is ${intent["status"]}")
        }
        val (type, emvData) = source(form)
        val declineCode = declineCode(emvData)
        intent["latest_attempt"] = store(
            "setatt",
            "setup_attempt",
            mutableMapOf(
                "setup_intent" to id,
                "status" to if (declineCode == null) "succeeded" else "failed",
                "payment_method_details" to paymentMethodDetails(type, declineCode)
            )
        )
        if (declineCode != null) {
            throw ApiError(402, declineCode, "The card was declined", mapOf("setup_intent" to intent))
        }
        intent["status"] = "succeeded"
        return intent
    }

    private fun refund(form: Map<String, String>): Json {
        val chargeId = form["charge"] ?: throw ApiError(400, "parameter_missing", "charge is required")
        val charge = find(chargeId, "charges")
        val left = (charge["amount"] as Long) - (charge["amount_refunded"] as Long)
        val amount = form["amount"]?.toLong() ?: left
        if (charge["status"] != "succeeded" || amount > left) {
            throw ApiError(400, "amount_too_large", "$chargeId has $left left to refund")
        }
        val (type, emvData) = source(form)
        declineCode(emvData)?.let { throw ApiError(402, it, "The card was declined") }
        charge["amount_refunded"] = (charge["amount_refunded"] as Long) + amount
        return store(
            "re",
            "refund",
            mutableMapOf(
                "amount" to amount,
                "charge" to chargeId,
                "reason" to form["reason"],
                "refund_application_fee" to (form["refund_application_fee"] == "true"),
                "reverse_transfer" to (form["reverse_transfer"] == "true"),
                "status" to "succeeded",
                "payment_method_details" to paymentMethodDetails(type, null)
            )
        )
    }

    /** Keeps the card's second-generation data on [target]; tells whether the card accepted. */
    private fun recordSecondGeneration(target: Json, form: Map<String, String>): Boolean {
        val success = form["success"] == "true"
        target["emv_sca_data"] = form["emv_sca_data"]
        target["second_generation_success"] = success
        target["rejection_reason"] = form["rejection_reason"]
        return success
    }

    private fun source(form: Map<String, String>): Pair<String, String> {
        val type = form["source[type]"]
        val emvData = form["source[emv_data]"]
        if (type !in setOf("card_present", "interac_present") || emvData.isNullOrEmpty()) {
            throw ApiError(400, "parameter_invalid", "source[type] and source[emv_data] are required")
        }
        return type!! to emvData
    }

    /** The code the issuer declines the card in [emvData] with; null where it doesn't. */
    private fun declineCode(emvData: String): String? {
        val elements = emvElements(emvData)
        return declinedCards[elements["5A"]]?.takeUnless { it == "online_or_offline_pin_required" && "99" in elements }
    }

    /** The elements of [emvData] (BER-TLV), by tag. */
    fun emvElements(emvData: String): Map<String, String> {
        val elements = mutableMapOf<String, String>()
        var rest = emvData
        while (rest.length >= 4) {
            // A tag is two bytes where its first byte's low five bits are all set, else one; a length is one byte.
            val tag = rest.take(if ((rest.take(2).toIntOrNull(16) ?: break) and 0x1F == 0x1F) 4 else 2)
            val length = rest.drop(tag.length).take(2).toIntOrNull(16) ?: break
            rest = rest.drop(tag.length + 2)
            elements[tag] = rest.take(length * 2)
            rest = rest.drop(length * 2)
        }
        return elements
    }

    /** The issuer's answer for the card: approved ("00") or declined ("05", "55" for a PIN) with issuer data. */
    private fun paymentMethodDetails(type: String, declineCode: String?): Json {
        val responseCode = when (declineCode) {
            null -> "3030"
            "online_or_offline_pin_required" -> "3535"
            else -> "3035"
        }
        val issuerData = ByteArray(8).also(random::nextBytes).joinToString("") { "%02X".format(it) }
        return mutableMapOf("type" to type, type to mutableMapOf("emv_auth_data" to "8A02${responseCode}9108$issuerData"))
    }

    private fun find(id: String, kind: String): Json {
        val obj = objects[id]
        if (obj == null || obj["object"] != kind.removeSuffix("s")) throw ApiError(404, "resource_missing", "No such $kind: $id")
        return obj
    }

    private fun store(prefix: String, kind: String, fields: Json): Json {
        val obj: Json = mutableMapOf("id" to "${prefix}_${++nextId}", "object" to kind)
        obj.putAll(fields)
        objects[obj["id"] as String] = obj
        return obj
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        requests += "$method $path"
        tokens += token
        val form = (exchange.requestBody.readBytes().toString(Charsets.UTF_8) + "&" + exchange.requestURI.rawQuery.orEmpty())
            .split('&').filter { it.isNotEmpty() }
            .associate { pair ->
                val parts = pair.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }
                parts[0] to parts.getOrElse(1) { "" }
            }
        val (status, body) = try {
            if (path !in OWN_CREDENTIALS && !issued(token)) throw ApiError(401, "invalid_token", "The token was not issued or has expired")
            val routed = routes.firstNotNullOfOrNull { r -> r.path.matchEntire(path)?.takeIf { r.method == method }?.let { r to it } }
                ?: throw ApiError(404, "resource_missing", "Unrecognized request: $method $path")
            200 to routed.first.handler(routed.second.groupValues.drop(1), form)
        } catch (e: ApiError) {
            e.status to mapOf("error" to mapOf("code" to e.code, "message" to e.message) + e.extra)
        }
        val bytes = json.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)

    private companion object {
        val OWN_CREDENTIALS = setOf("/v1/terminal/connection_tokens", "/v1/terminal/readers/activate")
    }
}
