/*
 * Implements RemoteReaderController for readers that answer the reader RPC API, using one shared
 * base and two transports. JackRabbitReaderController builds each request, sends it through the
 * subclass's send and maps failures to TerminalException. IpReaderController reaches a network
 * reader through a resolved JackRabbitApi and uses the REST ApiClient for discovery and intents.
 * HandoffReaderController carries the same RPCs through a content provider call to an app on this
 * device. ProxyRemoteReaderController picks one of the two at each discovery and sends all later
 * calls to it, so the handoff path is used only after a HANDOFF discovery.
 */
package com.stripe.stripeterminal.remotereadercontrollers

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.stripe.core.crpcclient.CrpcClient
import com.stripe.core.crpcclient.CrpcServiceResolver
import com.stripe.proto.api.sdk.ActivateTerminalResponse
import com.stripe.proto.api.sdk.CollectPaymentMethodResponse
import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.proto.api.sdk.ConfirmPaymentResponse
import com.stripe.proto.api.sdk.ConfirmSetupIntentResponse
import com.stripe.proto.api.sdk.JackRabbitApi
import com.stripe.proto.api.sdk.ReaderActionResponse
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.proto.net.rpc.base.ApplicationEC
import com.stripe.proto.net.rpc.base.RpcEC
import com.stripe.proto.net.rpc.base.RpcRequest
import com.stripe.proto.net.rpc.base.RpcResponse
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker
import com.stripe.stripeterminal.internal.common.PaymentMethodCollectionType
import com.stripe.stripeterminal.internal.common.RemoteReaderController
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ActivateReaderResponse
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.api.JackRabbitApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking

/**
 * A reader that speaks the reader RPC API: the requests come from [requestFactory] and go out
 * through [call]; only the way to the reader differs between its kinds.
 */
internal abstract class JackRabbitReaderController(
    private val requestFactory: JackRabbitApiRequestFactory
) : RemoteReaderController {
    /** The card the reader read last, which an Interac refund is confirmed with. */
    @Volatile
    private var paymentMethod: PaymentMethod? = null

    /**
     * Every collect sets this flag, and cancelCollectPaymentMethod reads it to choose which cancel
     * RPC to send. It keeps the value the last collect left.
     */
    @Volatile
    private var collectingSetupIntent = false

    /** Sends [request] to the reader's [method] and decodes its answer; throws IOException when it can't be reached. */
    protected abstract fun <R : Any> send(method: String, request: Message<*, *>, adapter: ProtoAdapter<R>): R

    /**
     * Maps transport failures. A CrpcException carries the reader's RpcResponse and gets
     * readerError's code, and an IOException becomes READER_COMMUNICATION_ERROR naming the method.
     * Other exceptions pass through unchanged.
     */
    private fun <R : Any> call(method: String, request: Message<*, *>, adapter: ProtoAdapter<R>): R = try {
        send(method, request, adapter)
    } catch (e: CrpcClient.CrpcException) {
        throw readerError(e.response)
    } catch (e: IOException) {
        throw TerminalException(TerminalErrorCode.READER_COMMUNICATION_ERROR, "The reader did not answer $method: ${e.message}")
    }

    /**
     * Only the fields the RPC answer carries are mapped; connectionContextId and
     * readerSessionToken keep their null defaults.
     */
    override fun activateReader(connectionToken: String, config: ConnectionConfiguration): ActivateReaderResponse {
        val response = call(
            "ActivateTerminal",
            requestFactory.activateTerminal(connectionToken, config.failIfInUse),
            ActivateTerminalResponse.ADAPTER
        )
        // ifEmpty turns a store_id with no characters into a null storeId rather than an empty
        // one.
        return ActivateReaderResponse(
            accountRef = ActivateReaderResponse.AccountReference(response.store_id.ifEmpty { null }),
            accountId = response.account_id,
            livemode = response.livemode,
            readerId = response.reader_id,
            stripeSessionToken = response.session_token,
            rpcSessionToken = response.rpc_session_token
        )
    }

    /**
     * Forgets the card kept for an Interac refund, so confirmInteracRefund fails after a
     * disconnect until a new collect runs.
     */
    override fun disconnectReader() {
        paymentMethod = null
    }

    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData {
        // The flag is set before the RPC blocks, so a cancel sent while this collect is waiting
        // picks the matching cancel RPC.
        collectingSetupIntent = collectionType is PaymentMethodCollectionType.SetupIntent
        // Each collection type maps to its own RPC name and request, and all four answers are
        // decoded as CollectPaymentMethodResponse.
        val (method, request) = when (collectionType) {
            is PaymentMethodCollectionType.Sale ->
                "CollectPaymentMethod" to requestFactory.collectPaymentMethod(collectionType.amount)
            is PaymentMethodCollectionType.StrongCustomerAuthentication ->
                "ResumeCollectPaymentMethod" to requestFactory.resumeCollectPaymentMethod(collectionType.id)
            is PaymentMethodCollectionType.Refund ->
                "CollectInteracRefundMethod" to requestFactory.collectInteracRefundMethod(collectionType.amount, collectionType.chargeId)
            is PaymentMethodCollectionType.SetupIntent ->
                "CollectSetupIntentPaymentMethod" to requestFactory.collectSetupIntentPaymentMethod(collectionType.id)
        }
        // An answer without a payment_method gives an empty PaymentMethod rather than a failure,
        // so this method always returns a non-null ipPaymentMethod.
        val collected = call(method, request, CollectPaymentMethodResponse.ADAPTER).payment_method ?: PaymentMethod()
        // Kept for confirmInteracRefund. Each collect, of any type, replaces the card kept before
        // it.
        paymentMethod = collected
        return PaymentMethodData(collected)
    }

    override fun cancelCollectPaymentMethod() {
        // The blocked collect ends when the reader answers it; an answer whose app_ec is CANCELED
        // becomes TerminalErrorCode.CANCELED in readerError.
        if (collectingSetupIntent) {
            call("CancelSetupIntentPaymentMethod", requestFactory.cancelSetupIntentPaymentMethod(), ReaderActionResponse.ADAPTER)
        } else {
            call("CancelCollectPaymentMethod", requestFactory.cancelCollectPaymentMethod(), ReaderActionResponse.ADAPTER)
        }
    }

    override fun confirmPayment(intent: PaymentIntent): PaymentIntent {
        val response = call("ConfirmPayment", requestFactory.confirmPayment(intent), ConfirmPaymentResponse.ADAPTER)
        // The returned intent is built only from the answer's id, amount and currency, not from
        // the passed intent.
        return PaymentIntent(response.payment_intent_id, response.amount, response.currency)
    }

    override fun confirmSetupIntent(intent: SetupIntent): SetupIntent =
        SetupIntent(call("ConfirmSetupIntent", requestFactory.confirmSetupIntentJackRabbit(intent), ConfirmSetupIntentResponse.ADAPTER).setup_intent_id)

    override fun confirmInteracRefund(params: RefundParameters): Refund {
        // Needs a collect on this controller since the last disconnect; without one this throws
        // UNEXPECTED_OPERATION before any RPC is sent.
        val card = paymentMethod ?: throw TerminalException(TerminalErrorCode.UNEXPECTED_OPERATION, "No refund payment method was collected")
        // The reason sent is always the constant REFUND_REASON.
        val request = requestFactory.confirmInteracRefund(params, card, REFUND_REASON)
        return Refund(call("ConfirmInteracRefund", request, ConfirmInteracRefundResponse.ADAPTER).refund_id)
    }

    override fun setReaderDisplay(cart: Cart) {
        call("SetReaderDisplay", requestFactory.setReaderDisplay(cart), ReaderActionResponse.ADAPTER)
    }

    override fun clearReaderDisplay() {
        call("ClearReaderDisplay", requestFactory.clearReaderDisplay(), ReaderActionResponse.ADAPTER)
    }

    /** What an RPC that the reader refused fails with. */
    protected fun readerError(response: RpcResponse): TerminalException = TerminalException(
        when {
            // Checked in order, so an RPC-level failure wins over any app code: rpc_ec not OK with
            // app_ec CANCELED still gives UNEXPECTED_SDK_ERROR. With rpc_ec OK, CANCELED and
            // DECLINED get their own codes and any other app code gets UNEXPECTED_OPERATION.
            response.rpc_ec != RpcEC.RPC_OK -> TerminalErrorCode.UNEXPECTED_SDK_ERROR
            response.app_ec == ApplicationEC.CANCELED -> TerminalErrorCode.CANCELED
            response.app_ec == ApplicationEC.DECLINED -> TerminalErrorCode.DECLINED_BY_STRIPE_API
            else -> TerminalErrorCode.UNEXPECTED_OPERATION
        },
        response.app_error_message.ifEmpty { "The reader refused the request: ${response.rpc_ec} ${response.app_ec}" }
    )

    private companion object {
        const val REFUND_REASON = "requested_by_customer"
    }
}

/**
 * Readers on the local network: listed by the REST API, reached at the address the resolver makes
 * of each one, with intents made through the REST API.
 */
internal class IpReaderController(
    private val apiClient: ApiClient,
    private val apiResolver: CrpcServiceResolver<JackRabbitApi>,
    @Suppress("unused") private val requestContextProvider: RemoteReaderRequestContextProvider,
    private val requestFactory: JackRabbitApiRequestFactory,
    private val ioDispatcher: CoroutineDispatcher
) : JackRabbitReaderController(requestFactory) {
    /**
     * connectReader sets this and disconnectReader clears it; send fails with
     * NOT_CONNECTED_TO_READER while it is null.
     */
    @Volatile
    private var api: JackRabbitApi? = null

    override fun discoverReaders(config: DiscoveryConfiguration, connectionToken: String): List<Reader> =
        runBlocking(ioDispatcher) {
            // Blocks the caller on ioDispatcher for the REST discovery. The readers are whatever
            // ApiClient returns for this token and location.
            apiClient.discoverReaders(requestFactory.discoverReaders(connectionToken, config.location))
        }

    override fun connectReader(reader: Reader) {
        // A reader without an address is refused before resolving, which leaves any earlier api in
        // place.
        if (reader.ipAddress == null) {
            throw TerminalException(TerminalErrorCode.READER_COMMUNICATION_ERROR, "The reader has no network address")
        }
        api = apiResolver.resolve(reader)
    }

    override fun disconnectReader() {
        // Runs the base cleanup first, so the kept refund card is dropped along with the
        // connection.
        super.disconnectReader()
        api = null
    }

    /**
     * Intents are made through the REST API, not by the reader.
     */
    override fun createPaymentIntent(params: PaymentIntentParameters) = apiClient.createPaymentIntent(params)

    override fun createSetupIntent(params: SetupIntentParameters) = apiClient.createSetupIntent(params)

    override fun <R : Any> send(method: String, request: Message<*, *>, adapter: ProtoAdapter<R>): R {
        // Reads the volatile field once into a local, so a concurrent disconnect can't null it
        // between the check and the call.
        val reader = api ?: throw TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No internet reader is connected")
        // The suspending RPC runs on ioDispatcher while this thread blocks. A CrpcException or
        // IOException from it is mapped by the base's call.
        return runBlocking(ioDispatcher) { reader.call(method, request, adapter) }
    }
}

/**
 * The reader app on this device the SDK hands payments to. Its calls go to the app's content
 * provider ([AUTHORITY]): each method takes the RPC envelope (or, to make an intent, the REST form)
 * with the request context (as "header.<name>") and the activity the app returns to, and answers
 * the encoded RpcResponse (or the intent's id, amount and currency).
 */
internal class HandoffReaderController(
    private val context: Context,
    private val apiRequestFactory: ApiRequestFactory,
    private val requestContextProvider: RemoteReaderRequestContextProvider,
    private val currentActivityTracker: CurrentActivityTracker,
    private val statusManager: TerminalStatusManager,
    requestFactory: JackRabbitApiRequestFactory
) : JackRabbitReaderController(requestFactory) {
    /**
     * Registers the tracker so exchange can name the app's resumed activity. If the application
     * context is not an Application, nothing is registered and return_activity is sent as null.
     */
    init {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(currentActivityTracker)
    }

    /** This device's reader app, when one is installed. */
    override fun discoverReaders(config: DiscoveryConfiguration, connectionToken: String): List<Reader> = try {
        // Any answer from the provider counts as one WISEPOS_E reader whose id is the returned
        // serial_number, or null if the answer has none. A failed provider call gives an empty
        // list instead of an exception.
        listOf(Reader(DeviceType.WISEPOS_E, id = exchange("DiscoverReaders", Bundle()).getString("serial_number")))
    } catch (e: IOException) {
        emptyList()
    }

    /**
     * Nothing to set up: every exchange goes to the same provider, and the reader id is read from
     * TerminalStatusManager on each call.
     */
    override fun connectReader(reader: Reader) {}

    override fun createPaymentIntent(params: PaymentIntentParameters): PaymentIntent {
        val intent = exchange("CreatePaymentIntent", form(apiRequestFactory.createPaymentIntent(params)))
        // The answer must hold an id, or the !! throws. A missing amount reads as 0, which is
        // Bundle.getLong's default.
        return PaymentIntent(intent.getString("id")!!, intent.getLong("amount"), intent.getString("currency"))
    }

    /**
     * The form is built without params, so only the payment method type and the reader id are
     * sent.
     */
    override fun createSetupIntent(params: SetupIntentParameters) =
        SetupIntent(exchange("CreateSetupIntent", form(apiRequestFactory.createSetupIntent())).getString("id")!!)

    override fun <R : Any> send(method: String, request: Message<*, *>, adapter: ProtoAdapter<R>): R {
        // The method name travels twice: qualified with the service name inside the envelope, and
        // bare as the provider method name in exchange.
        val envelope = RpcRequest(method = "${JackRabbitApi.SERVICE}/$method", content = request.encodeByteString())
        val answer = exchange(method, Bundle().apply { putByteArray(REQUEST, envelope.encode()) })
        // A missing response byte array becomes an IOException, which call turns into
        // READER_COMMUNICATION_ERROR.
        val response = RpcResponse.ADAPTER.decode(answer.getByteArray(RESPONSE) ?: throw IOException("No answer to $method"))
        // Here refusals arrive as an ordinary answer, so both codes are checked: only rpc_ec OK
        // together with app_ec OK is decoded as success.
        if (response.rpc_ec != RpcEC.RPC_OK || response.app_ec != ApplicationEC.OK) throw readerError(response)
        return adapter.decode(response.success)
    }

    private fun form(fields: List<Pair<String, String?>>) = Bundle().apply {
        // Null values are skipped rather than stored, so with no connected reader,
        // metadata[reader] is left out of the form.
        putBundle(FORM, Bundle().apply { fields.forEach { (name, value) -> if (value != null) putString(name, value) } })
    }

    private fun exchange(method: String, extras: Bundle): Bundle {
        // Each context entry is copied with a header. prefix, so device-uuid becomes
        // header.device-uuid. These keys and the two below are written into the caller's own
        // Bundle.
        requestContextProvider.provideContext().forEach { (name, value) -> extras.putString("header.$name", value) }
        extras.putString("reader_id", statusManager.connectedReader?.id)
        extras.putString("return_activity", currentActivityTracker.currentActivity?.componentName?.flattenToString())
        return try {
            // A RuntimeException from the provider call becomes an IOException, and so does a null
            // result, so callers see one exception type for both.
            context.contentResolver.call(Uri.parse("content://$AUTHORITY"), method, null, extras)
        } catch (e: RuntimeException) {
            throw IOException(e.toString())
        } ?: throw IOException("The reader app is not installed")
    }

    companion object {
        /**
         * Bundle keys shared with the reader app: REQUEST holds the encoded envelope, RESPONSE the
         * encoded RpcResponse, and FORM the REST fields.
         */
        const val AUTHORITY = "com.stripe.handoff.reader"
        const val REQUEST = "request"
        const val RESPONSE = "response"
        const val FORM = "form"
    }
}

/** Sends each call to the internet or the handoff reader, whichever the last discovery looked for. */
internal class ProxyRemoteReaderController(
    private val ipReaderController: IpReaderController,
    private val handoffReaderController: RemoteReaderController
) : RemoteReaderController {
    /**
     * Starts on the IP controller, so calls made before any discovery go there.
     */
    @Volatile
    private var controller: RemoteReaderController = ipReaderController

    override fun discoverReaders(config: DiscoveryConfiguration, connectionToken: String): List<Reader> {
        // Only HANDOFF discovery selects the handoff controller; any other method selects the IP
        // one. The choice stands until the next discovery.
        controller = if (config.discoveryMethod == DiscoveryMethod.HANDOFF) handoffReaderController else ipReaderController
        return controller.discoverReaders(config, connectionToken)
    }

    /**
     * Each remaining call reads the current choice afresh and passes its arguments and result
     * through unchanged.
     */
    override fun connectReader(reader: Reader) = controller.connectReader(reader)
    override fun activateReader(connectionToken: String, config: ConnectionConfiguration) =
        controller.activateReader(connectionToken, config)
    override fun disconnectReader() = controller.disconnectReader()
    override fun createPaymentIntent(params: PaymentIntentParameters) = controller.createPaymentIntent(params)
    override fun createSetupIntent(params: SetupIntentParameters) = controller.createSetupIntent(params)
    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType) = controller.collectPaymentMethod(collectionType)
    override fun cancelCollectPaymentMethod() = controller.cancelCollectPaymentMethod()
    override fun confirmPayment(intent: PaymentIntent) = controller.confirmPayment(intent)
    override fun confirmSetupIntent(intent: SetupIntent) = controller.confirmSetupIntent(intent)
    override fun confirmInteracRefund(params: RefundParameters) = controller.confirmInteracRefund(params)
    override fun setReaderDisplay(cart: Cart) = controller.setReaderDisplay(cart)
    override fun clearReaderDisplay() = controller.clearReaderDisplay()
}
