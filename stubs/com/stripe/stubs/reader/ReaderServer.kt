// Stand-in for an internet reader: the RPC endpoint (JackRabbitService) such a reader serves over
// HTTPS on the local network. A small working server on 127.0.0.1 (ephemeral port, its own
// self-signed certificate) that keeps the reader's state: it activates itself with the REST
// stand-in, waits for a card that the test presents (or a cancel), confirms payments, setup
// intents and Interac refunds with that card against the REST stand-in, and keeps what it shows.
package com.stripe.stubs.reader

import com.squareup.moshi.Moshi
import com.squareup.wire.Message
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import com.stripe.proto.api.sdk.ActivateTerminalRequest
import com.stripe.proto.api.sdk.ActivateTerminalResponse
import com.stripe.proto.api.sdk.CollectInteracRefundMethodRequest
import com.stripe.proto.api.sdk.CollectPaymentMethodRequest
import com.stripe.proto.api.sdk.CollectPaymentMethodResponse
import com.stripe.proto.api.sdk.CollectSetupIntentPaymentMethodRequest
import com.stripe.proto.api.sdk.ConfirmInteracRefundRequest
import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.proto.api.sdk.ConfirmPaymentRequest
import com.stripe.proto.api.sdk.ConfirmPaymentResponse
import com.stripe.proto.api.sdk.ConfirmSetupIntentRequest
import com.stripe.proto.api.sdk.ConfirmSetupIntentResponse
import com.stripe.proto.api.sdk.ReaderActionResponse
import com.stripe.proto.api.sdk.ResumeCollectPaymentMethodRequest
import com.stripe.proto.api.sdk.SetReaderDisplayRequest
import com.stripe.proto.model.sdk.Cart
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcEC
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/**
 * The reader [serialNumber], which talks to the REST API at [restBaseUrl]. It answers on [port]
 * under any name in [DOMAIN]; [trustStore] holds its certificate for the clients that call it.
 */
class ReaderServer(private val restBaseUrl: String, val serialNumber: String) : AutoCloseable {
    /** A reader call that failed, answered with [code] and [message]. */
    class ReaderError(val code: ApplicationEC, message: String) : Exception(message)

    /** The card read for a collect: what it was collected for and its EMV data. */
    private class Collected(val kind: String, val emvData: String, val amount: Long = 0, val chargeId: String? = null)

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val http = OkHttpClient()
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val input = LinkedBlockingQueue<String>()

    @Volatile private var sessionToken: String? = null
    @Volatile private var collected: Collected? = null

    /** What the reader waits for a card for ("payment", "setup", "refund"); null when it waits for none. */
    @Volatile var collecting: String? = null
        private set

    /** What the reader shows; null when it shows nothing. */
    @Volatile var display: Cart? = null
        private set

    /** Every call received, as its method name. */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val port: Int get() = server.address.port

    init {
        val tls = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        server.httpsConfigurator = HttpsConfigurator(tls.sslContext())
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            val answer = handle(RpcRequest.ADAPTER.decode(exchange.requestBody.readBytes()), exchange.requestHeaders.getFirst("session-token"))
            val bytes = answer.encode()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** A customer holds a card with [emvData] to the reader: it is read by the current or next collect. */
    fun presentCard(emvData: String) = input.put(emvData)

    /** Answers one RPC envelope; [sessionToken] is the caller's, checked for every call but the activation. */
    fun handle(request: RpcRequest, callerToken: String?): RpcResponse {
        val method = request.method.substringAfterLast('/')
        calls += method
        return try {
            if (method != "ActivateTerminal" && (sessionToken == null || callerToken != sessionToken)) {
                throw ReaderError(ApplicationEC.INVALID_REQUEST, "The reader is not activated for this caller")
            }
            RpcResponse(success = dispatch(method, request.content.toByteArray()).encodeByteString())
        } catch (e: ReaderError) {
            RpcResponse(app_ec = e.code, app_error_message = e.message.orEmpty())
        } catch (e: Exception) {
            RpcResponse(rpc_ec = RpcEC.BAD_REQUEST, app_error_message = e.toString())
        }
    }

    private fun dispatch(method: String, content: ByteArray): Message<*, *> = when (method) {
        "ActivateTerminal" -> activate(ActivateTerminalRequest.ADAPTER.decode(content))
        "CollectPaymentMethod" -> CollectPaymentMethodRequest.ADAPTER.decode(content).amount.let {
            collect(Collected("payment", waitForCard("payment"), it?.cents ?: 0))
        }
        "ResumeCollectPaymentMethod" -> ResumeCollectPaymentMethodRequest.ADAPTER.decode(content).let {
            collect(Collected("payment", waitForCard("payment")))
        }
        "CollectSetupIntentPaymentMethod" -> CollectSetupIntentPaymentMethodRequest.ADAPTER.decode(content).let {
            collect(Collected("setup", waitForCard("setup")))
        }
        "CollectInteracRefundMethod" -> CollectInteracRefundMethodRequest.ADAPTER.decode(content).let {
            collect(Collected("refund", waitForCard("refund"), it.amount?.cents ?: 0, it.charge_id))
        }
        "CancelCollectPaymentMethod", "CancelSetupIntentPaymentMethod" -> {
            if (collecting != null) input.put(CANCEL)
            ReaderActionResponse()
        }
        "ConfirmPayment" -> confirmPayment(ConfirmPaymentRequest.ADAPTER.decode(content))
        "ConfirmSetupIntent" -> ConfirmSetupIntentRequest.ADAPTER.decode(content).let {
            val intent = rest("/v1/setup_intents/${it.setup_intent_id}/confirm", source(take("setup"), "card_present"))
            ConfirmSetupIntentResponse(setup_intent_id = intent["id"] as String, status = intent["status"] as String)
        }
        "ConfirmInteracRefund" -> confirmRefund(ConfirmInteracRefundRequest.ADAPTER.decode(content))
        "SetReaderDisplay" -> {
            display = SetReaderDisplayRequest.ADAPTER.decode(content).cart
            ReaderActionResponse()
        }
        "ClearReaderDisplay" -> {
            display = null
            ReaderActionResponse()
        }
        else -> throw ReaderError(ApplicationEC.INVALID_REQUEST, "Unknown method $method")
    }

    private fun activate(request: ActivateTerminalRequest): ActivateTerminalResponse {
        val answer = rest(
            "/v1/terminal/readers/activate",
            listOf("pos_connection_token" to request.connection_token, "reader_serial" to serialNumber, "pos_device_id" to request.identifier)
        )
        sessionToken = answer["stripeSessionToken"] as String
        collected = null
        return ActivateTerminalResponse(
            reader_id = answer["readerId"] as String,
            session_token = sessionToken!!,
            rpc_session_token = answer["sdkRpcSessionToken"] as String? ?: "",
            store_id = (answer["accountRef"] as Map<*, *>?)?.get("storeId") as String? ?: "",
            account_id = answer["accountId"] as String? ?: "",
            livemode = answer["livemode"] == true
        )
    }

    private fun confirmPayment(request: ConfirmPaymentRequest): ConfirmPaymentResponse {
        val intent = rest("/v1/payment_intents/${request.payment_intent_id}/confirm", source(take("payment"), "card_present"))
        return ConfirmPaymentResponse(
            payment_intent_id = intent["id"] as String,
            amount = (intent["amount"] as Number).toLong(),
            currency = intent["currency"] as String,
            status = intent["status"] as String
        )
    }

    private fun confirmRefund(request: ConfirmInteracRefundRequest): ConfirmInteracRefundResponse {
        val card = take("refund")
        if (card.chargeId != request.charge_id) throw ReaderError(ApplicationEC.INVALID_REQUEST, "The card was read for ${card.chargeId}")
        val refund = rest(
            "/v1/refunds",
            listOf(
                "charge" to request.charge_id,
                "amount" to card.amount.toString(),
                "reason" to request.reason,
                "refund_application_fee" to request.refund_application_fee.toString(),
                "reverse_transfer" to request.reverse_transfer.toString()
            ) + source(card, "interac_present")
        )
        return ConfirmInteracRefundResponse(refund_id = refund["id"] as String, amount = (refund["amount"] as Number).toLong())
    }

    private fun collect(card: Collected): CollectPaymentMethodResponse {
        collected = card
        return CollectPaymentMethodResponse(payment_method = PaymentMethod())
    }

    /** Waits for a card (or a cancel) while the reader asks for one for [kind]. */
    private fun waitForCard(kind: String): String {
        collecting = kind
        try {
            val card = input.poll(COLLECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                ?: throw ReaderError(ApplicationEC.CANCELED, "No card was presented")
            if (card == CANCEL) throw ReaderError(ApplicationEC.CANCELED, "The collect was canceled")
            return card
        } finally {
            collecting = null
        }
    }

    /** The card read for [kind], which a confirm uses up. */
    private fun take(kind: String): Collected {
        val card = collected?.takeIf { it.kind == kind }
            ?: throw ReaderError(ApplicationEC.INVALID_REQUEST, "No card was collected for a $kind")
        collected = null
        return card
    }

    private fun source(card: Collected, type: String) = listOf("source[type]" to type, "source[emv_data]" to card.emvData)

    /** Posts [form] to the REST API; its error answers fail the call, a decline as DECLINED. */
    fun rest(path: String, form: List<Pair<String, String>>): Map<*, *> {
        val body = FormBody.Builder().apply { form.forEach { (name, value) -> add(name, value) } }.build()
        val request = Request.Builder().url(restBaseUrl + path).post(body).header("Authorization", "Bearer ${sessionToken.orEmpty()}").build()
        return http.newCall(request).execute().use { response ->
            val answer = json.fromJson(response.body!!.string()) as Map<*, *>
            if (!response.isSuccessful) {
                val message = (answer["error"] as Map<*, *>?)?.get("message") as String? ?: "HTTP ${response.code}"
                throw ReaderError(if (response.code == 402) ApplicationEC.DECLINED else ApplicationEC.INVALID_REQUEST, message)
            }
            answer
        }
    }

    override fun close() = server.stop(0)

    companion object {
        /** The domain the readers' names are in: <ip with dashes>.reader.test. */
        const val DOMAIN = "reader.test"
        const val TRUST_STORE_PASSWORD = "reader"
        private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("*.$DOMAIN").build()

        /** A PKCS12 trust store with the certificate every reader stand-in answers with. */
        val trustStore: File by lazy {
            File.createTempFile("reader", ".p12").apply {
                deleteOnExit()
                outputStream().use { out ->
                    KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("reader", certificate.certificate) }
                        .store(out, TRUST_STORE_PASSWORD.toCharArray())
                }
            }
        }
        private const val CANCEL = "\u0000cancel"
        private const val COLLECT_TIMEOUT_SECONDS = 30L
    }
}
