/*
 * Turns the terminal SDK's public calls into operations that run one at a time on a single worker
 * thread, each reporting its outcome to the caller's callback. Most public methods wrap their
 * arguments in an Operation subclass and pass it to enqueueOperation, which fails or skips
 * whatever still holds operationInProgress, installs the new operation and runs it. An operation
 * goes through run, execute and then onSuccess or onFailure; these paths log the start and end,
 * free operationInProgress and record the last success in previousOperationInProgress. Cancelable
 * operations accept a cancel through startCancel, which answers at once before the start or after
 * the end and otherwise stops the reader work. A payment needs collectPaymentMethod before
 * processPayment, and a refund needs collectRefundPaymentMethod before processRefund.
 */
package com.stripe.stripeterminal

import com.google.common.annotations.VisibleForTesting
import com.stripe.core.currency.Amount
import com.stripe.core.stripeterminal.log.Log
import com.stripe.core.transaction.ChargeAttempt
import com.stripe.core.transaction.ChargeAttemptChangeListener
import com.stripe.core.transaction.TransactionRepository
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.ErrorCallback
import com.stripe.stripeterminal.external.callable.LocationListCallback
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.PaymentMethodCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.RefundCallback
import com.stripe.stripeterminal.external.callable.SetupIntentCallback
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.ListLocationsParameters
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentMethod
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.ChargeAttemptManager
import com.stripe.stripeterminal.internal.common.PaymentMethodCollectionType
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.callable.ProxyReaderListener
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.stripeterminal.introspection.LocationServicesValidator
import com.stripe.stripeterminal.log.SdkRequest
import com.stripe.stripeterminal.log.SdkResponse
import com.stripe.stripeterminal.resourcerepository.ProxyResourceRepository

import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Holds the operation queue and the state its operations share. The operation classes are inner
 * classes so they can read and reset operationInProgress and reach the injected collaborators
 * directly.
 */
@Singleton
internal open class TerminalSession @Inject constructor(
    internal val adapter: Adapter,
    private val apiClient: ApiClient,
    private val locationValidator: LocationServicesValidator,
    internal val statusManager: TerminalStatusManager,
    private val connectionTokenManager: ConnectionTokenManager,
    private val sessionTokenManager: SessionTokenManager,
    private val proxyResourceRepository: ProxyResourceRepository,
    private val chargeAttemptManager: ChargeAttemptManager,
    private val transactionRepository: TransactionRepository
) {
    /**
     * The last operation that reached onSuccess; failures leave it unchanged.
     * ProcessRefundOperation requires it to be the refund collection, so any other operation that
     * succeeds between the two steps makes the refund fail.
     */
    private var previousOperationInProgress: Operation = NullOperation()
    /**
     * The operation that owns the queue slot, or NullOperation when idle. Each success, each
     * failure and each successful cancel puts NullOperation back; enqueueOperation fails any
     * non-internal operation still here before starting the next one.
     */
    private var operationInProgress: Operation = NullOperation()
    /**
     * One worker thread, so submitted operations run strictly one after another in submission
     * order, and a long adapter call holds back everything queued behind it.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Scope for API calls that skip the operation queue. SupervisorJob keeps one failed child from
     * cancelling the others, and Dispatchers.IO runs them off the caller's thread.
     */
    private val apiRequestScope = CoroutineScope(Dispatchers.IO + SupervisorJob() )

    /**
     * Queued; the API call runs on the worker thread and the callback receives the intent the
     * server returns.
     */
    fun cancelPaymentIntent(
            intent: PaymentIntent,
            callback: PaymentIntentCallback
    ) = enqueueOperation(CancelPaymentIntentOperation(intent, callback))

    /**
     * Drops only the session tokens; the connection token manager and any connected reader are
     * left as they are.
     */
    fun clearCachedCredentials() {
        sessionTokenManager.clear()
    }

    /**
     * Queued like the other reader commands; the callback hears success once the adapter call
     * returns.
     */
    fun clearReaderDisplay(callback: Callback) = enqueueOperation(ClearReaderDisplayOperation(callback))

    /**
     * Queues the collection and returns a handle built around the same operation object; that
     * operation's started, completed and collected flags decide what a cancel through startCancel
     * can still do.
     */
    fun collectPaymentMethod(
        intent: PaymentIntent,
        callback: PaymentIntentCallback
    ): Cancelable {
        val op = CollectPaymentMethodOperation(intent, callback)
        enqueueOperation(op)
        return com.stripe.stripeterminal.callable.Cancelable(op)
    }

    /**
     * The refund parameters stay on the operation, and ProcessRefundOperation later reads them
     * back through previousOperationInProgress.
     */
    fun collectRefundPaymentMethod(
        refundParams: RefundParameters,
        callback: Callback
    ): Cancelable {
        val op = CollectRefundPaymentMethodOperation(refundParams, callback)
        enqueueOperation(op)
        return com.stripe.stripeterminal.callable.Cancelable(op)
    }

    /**
     * customerConsentCollected is checked only when the operation runs, so a false value fails
     * through the callback and not by throwing here.
     */
    fun collectSetupIntentPaymentMethod(
        intent: SetupIntent,
        customerConsentCollected: Boolean,
        callback: SetupIntentCallback
    ): Cancelable {
        val op = CollectSetupIntentPaymentMethodOperation(intent, customerConsentCollected, callback)
        enqueueOperation(op)
        return com.stripe.stripeterminal.callable.Cancelable(op)
    }

    /**
     * The confirm step refuses COTS_DEVICE readers when it runs on the worker thread.
     */
    fun confirmSetupIntent(
        intent: SetupIntent,
        callback: SetupIntentCallback
    ) = enqueueOperation(ConfirmSetupIntentOperation(intent, callback))

    /**
     * A default listener is created when none is given; ConnectReaderOperation asserts it against
     * the reader before connecting.
     */
    fun connectReader(
        reader: Reader,
        config: ConnectionConfiguration,
        listener: ProxyReaderListener = ProxyReaderListener(),
        callback: ReaderCallback
    ) {
        // Called right away on the caller's thread, before the connect is queued, so it does not
        // wait behind other operations.
        adapter.cancelDiscoverReaders(true)
        enqueueOperation(ConnectReaderOperation(reader, config, listener, callback))
    }

    /**
     * The status getters read the status manager directly and are not queued, so they answer even
     * while an operation is running.
     */
    fun getConnectedReader(): Reader? = statusManager.connectedReader

    fun getConnectionStatus(): ConnectionStatus = statusManager.connectionStatus

    fun getPaymentStatus(): PaymentStatus = statusManager.paymentStatus

    /**
     * Created through the proxy resource repository, not through apiClient.
     */
    fun createPaymentIntent(
        params: PaymentIntentParameters,
        callback: PaymentIntentCallback
    ) = enqueueOperation(CreatePaymentIntentOperation(params, callback))

    /**
     * Whether a connection token is fetched is decided when the operation runs, from the session
     * token state at that moment.
     */
    fun retrieveSetupIntent(
        clientSecret: String,
        callback: SetupIntentCallback
    ) = enqueueOperation(RetrieveSetupIntentOperation(clientSecret, callback))

    /**
     * Created through the proxy resource repository on the worker thread.
     */
    fun createSetupIntent(
        params: SetupIntentParameters,
        callback: SetupIntentCallback
    ) = enqueueOperation(CreateSetupIntentOperation(params, callback))

    fun cancelSetupIntent(
        setupIntent: SetupIntent,
        params: SetupIntentCancellationParameters,
        callback: SetupIntentCallback
    ) = enqueueOperation(CancelSetupIntentOperation(setupIntent, params, callback))

    /**
     * Queued; the status manager is marked disconnected only after the adapter's disconnect
     * returns.
     */
    fun disconnectReader(callback: Callback) = enqueueOperation(DisconnectReaderOperation(callback))

    /**
     * Runs outside the operation queue on apiRequestScope, so it can overlap a queued operation,
     * and the callback is invoked from an IO thread.
     */
    fun listLocations(
        parameters: ListLocationsParameters,
        callback: LocationListCallback
    ) {
        apiRequestScope.launch {
            try {
                // A connection token is fetched for each call here, whether or not a session token
                // exists.
                val response = apiClient.listLocations(
                    parameters = parameters,
                    token = connectionTokenManager.getToken()
                )
                callback.onSuccess(
                    locations = response.locations,
                    hasMore = response.hasMore
                )
            } catch (e: TerminalException) {
                // Errors that are already TerminalException reach the callback unchanged.
                callback.onFailure(e)
            } catch (t: Throwable) {
                // Any other throwable is replaced by a generic UNEXPECTED_SDK_ERROR and its own
                // message is not passed on.
                callback.onFailure(
                    TerminalException(
                        TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                        "Unknown error listing locations from API"
                    )
                )
            }
        }
    }

    /**
     * Discovery is cancelable; the returned handle wraps the queued operation.
     */
    fun discoverReaders(
        config: DiscoveryConfiguration,
        listener: DiscoveryListener,
        callback: Callback
    ): Cancelable {
        val op = DiscoverReadersOperation(config, listener, callback)
        enqueueOperation(op)
        return com.stripe.stripeterminal.callable.Cancelable(op)
    }

    /**
     * Checks run on the caller's thread: with no connected reader this throws
     * NOT_CONNECTED_TO_READER directly instead of calling back.
     */
    fun installAvailableUpdate() {
        val reader = statusManager.connectedReader
        if (reader != null) {
            val update = reader.availableUpdate
            if (update == null) {
                // Nothing to install: the status manager is told the install finished with neither
                // an update nor an error.
                statusManager.finishInstallingUpdate(null, null)
            } else {
                // A user-started install takes the whole update, whereas the connect path marks
                // updates as required-only.
                update.onlyInstallRequiredUpdates = false
                val callback = object : Callback {
                    override fun onSuccess() {
                        // A successful install removes the update from the reader so it is no
                        // longer offered.
                        reader.availableUpdate = null
                        statusManager.finishInstallingUpdate(update)
                    }

                    override fun onFailure(e: TerminalException) {
                        statusManager.finishInstallingUpdate(update, e)
                    }
                }
                // The update handed to the operation is read again through
                // statusManager.connectedReader.
                val op = InstallUpdateOperation(statusManager.connectedReader?.availableUpdate, callback)

                // The status manager gets the cancel handle before the operation is queued; a
                // cancel that reaches startCancel before the operation runs makes execute fail
                // with CANCELED.
                statusManager.startInstallingUpdate(update, com.stripe.stripeterminal.callable.Cancelable(op))
                enqueueOperation(op)
            }
        } else {
            throw TerminalException(
                errorCode = TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
                errorMessage = "No connected reader"
            )
        }
    }

    /**
     * The intent must come back from collectPaymentMethod, because the operation fails unless
     * paymentMethodData is set.
     */
    fun processPayment(
        intent: PaymentIntent,
        callback: PaymentIntentCallback
    ): Cancelable {
        val op = ProcessPaymentOperation(intent, callback)
        enqueueOperation(op)
        return com.stripe.stripeterminal.callable.Cancelable(op)
    }

    /**
     * Takes no refund details: amount, currency and charge come from the last successful
     * operation, which must be the refund collection.
     */
    fun processRefund(
        callback: RefundCallback
    ) {
        enqueueOperation(ProcessRefundOperation(callback))

    }

    /**
     * Cancelable like the collections; the returned handle wraps the queued operation.
     */
    fun readReusableCard(
        params: ReadReusableCardParameters,
        callback: PaymentMethodCallback
    ): Cancelable {
        val op = ReadReusableCardOperation(params, callback)
        enqueueOperation(op)
        return com.stripe.stripeterminal.callable.Cancelable(op)
    }

    /**
     * The token choice is made when the operation runs, as for setup intent retrieval.
     */
    fun retrievePaymentIntent(
        clientSecret: String,
        callback: PaymentIntentCallback
    ) = enqueueOperation(RetrievePaymentIntentOperation(clientSecret, callback))

    /**
     * Queued; the cart is sent to the reader on the worker thread.
     */
    fun setReaderDisplay(
        cart: Cart,
        callback: Callback
    ) = enqueueOperation(SetReaderDisplayOperation(cart, callback))

    /**
     * Test-only: clears both slots without calling any callback, so an operation still in the slot
     * is dropped with no result.
     */
    @VisibleForTesting
    fun reset() {
        previousOperationInProgress = NullOperation()
        operationInProgress = NullOperation()
    }

    /**
     * The submitted block runs on the single worker thread, so these steps never interleave with
     * another queued operation.
     */
    private fun enqueueOperation(operation: Operation) {
        executor.submit {
            // NullOperation is an InternalOperation, so an idle session takes this branch, and
            // InternalOperation.cancel() has an empty body.
            if (operationInProgress is InternalOperation) {
                (operationInProgress as InternalOperation).cancel()
            } else {
                // A non-internal operation still in the slot never reached success, failure or a
                // successful cancel; it is failed through its own onFailure override, so its
                // caller hears UNEXPECTED_SDK_ERROR before the next operation starts.
                operationInProgress.onFailure(
                    TerminalException(
                        TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                        "Operation in progress wasn't completed before starting new operation"
                    )
                )
            }

            // The slot is taken before run, so cancel and failure paths inside the operation see
            // themselves as the one in progress.
            operationInProgress = operation
            try {
                // TerminalExceptions thrown by execute are handled inside ExternalOperation.run;
                // this catch gets other throwables and anything thrown by a callback.
                operationInProgress.run()
            } catch (e: Throwable) {
                LOGGER.e(e)
                // The failure goes to whatever is in the slot now, usually the operation just run;
                // if that operation already freed the slot, NullOperation's base onFailure only
                // logs. A throwable without a message reports "Unexpected failure".
                operationInProgress.onFailure(
                    TerminalException(
                        TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                        e.message ?: "Unexpected failure"
                    )
                )
            }
        }
    }

    /**
     * Used when a session expires or a connect fails. A TerminalException from the adapter is
     * logged as a warning and ignored so the status manager is still marked disconnected; other
     * throwables from the adapter escape before that step.
     */
    private fun emergencyDisconnectReader() {
        try {
            adapter.disconnectReader()
        } catch (e: TerminalException) {
            LOGGER.w(e)
        }
        statusManager.disconnected()
    }

    /**
     * Base of all queued work: started is set when run begins and completed only on success, so an
     * operation that failed reads as started but not completed.
     */
    abstract inner class Operation {
        var started = false
        var completed = false

        internal open fun run() {
            started = true
        }

        /**
         * Frees the slot but leaves previousOperationInProgress alone, so a failed operation never
         * becomes the refund source.
         */
        internal open fun onFailure(e: TerminalException) {
            // Terminal failure.
            LOGGER.e(e)
            operationInProgress = NullOperation()
        }

        /**
         * Records this operation as the last success before freeing the slot.
         */
        internal open fun onSuccess() {
            // Terminal success.
            completed = true
            previousOperationInProgress = this
            operationInProgress = NullOperation()
        }
    }

    /**
     * Marks operations that enqueueOperation replaces without sending a failure; NullOperation
     * extends it.
     */
    internal open inner class InternalOperation : Operation() {
        fun cancel() {}
    }

    /**
     * Operations started by a public call. The caller's callback is held as ErrorCallback for
     * failures and cast to its specific type in each subclass's success path.
     */
    internal abstract inner class ExternalOperation(val callback: ErrorCallback) : Operation() {

        val isCompleted: Boolean
            get() = completed

        /**
         * Marks the operation started, then logs the start with the request built by sdkRequest
         * before doing the work.
         */
        override fun run() {
            super.run()
            LOGGER.startOperation(sdkRequest(), IDENTIFIER)
            try {
                execute()
            } catch (e: TerminalException) {
                // Only TerminalException becomes a callback failure here; other throwables go up
                // to enqueueOperation.
                onFailure(e)
            }
        }

        /**
         * The slot is freed first; a SESSION_EXPIRED error then also drops the session tokens and
         * disconnects the reader; the end is logged and only then is the caller told.
         */
        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            if (e.errorCode == TerminalException.TerminalErrorCode.SESSION_EXPIRED) {
                sessionTokenManager.clear()
                emergencyDisconnectReader()
            }
            LOGGER.endOperation(SdkResponse.failure(e), IDENTIFIER)
            callback.onFailure(e)
        }

        /**
         * Logs and frees the slot only; each subclass then calls its own typed callback with the
         * result.
         */
        internal open fun onSuccess(response: SdkResponse) {
            super.onSuccess()
            LOGGER.endOperation(response, IDENTIFIER)
        }

        /**
         * Does the operation's work; it ends by calling onSuccess, or throws so that run turns the
         * error into onFailure.
         */
        abstract fun execute()

        /**
         * Builds the record logged when the operation starts.
         */
        abstract fun sdkRequest(): SdkRequest
    }

    /**
     * This base class adds cancellation. A cancel that arrives before run() begins sets canceled,
     * and execute() then skips the work and fails with CANCELED. Subclasses stop work that is
     * already running.
     */
    internal abstract inner class CancelableOperation(callback: ErrorCallback) : ExternalOperation(callback) {
        var canceled = false

        /** Set by a collection once the reader has handed over the card data: too late to cancel. */
        var collected = false

        /**
         * Kept from the latest startCancel; onCancelSuccess and onCancelFailure dereference it
         * with !!, so they work only after startCancel has run.
         */
        private var cancellationCallback: Callback? = null

        /**
         * run sets started before calling execute, so canceled can be true here only when
         * startCancel ran before run.
         */
        override fun execute() {
            if (!canceled) {
                executeIfNotCanceled()
            } else {
                LOGGER.endOperation(SdkResponse.canceled(), IDENTIFIER)
                // The slot is freed and CANCELED goes straight to the callback, bypassing
                // onFailure, so subclass cleanup such as endPaymentFlow does not run on this path.
                operationInProgress = NullOperation()
                callback.onFailure(TerminalException(TerminalException.TerminalErrorCode.CANCELED, "Operation canceled before it started"))
            }
        }

        abstract fun executeIfNotCanceled()

        /**
         * If a cancel was requested while the operation ran and the work still finished, the
         * canceller hears CANCEL_FAILED after the success is recorded.
         */
        override fun onSuccess(response: SdkResponse) {
            super.onSuccess(response)
            cancellationCallback?.onFailure(
                TerminalException(
                    TerminalException.TerminalErrorCode.CANCEL_FAILED,
                    "Operation completed before it could be canceled"
                )
            )
        }

        /**
         * Before run the operation is marked canceled and the canceller hears success at once;
         * after success it hears CANCEL_FAILED; while running nothing is reported here and the
         * override decides. A failed operation is started but not completed, so it falls in the
         * running case.
         */
        internal open fun startCancel(callback: Callback) {
            cancellationCallback = callback

            if (!started) {
                canceled = true
                cancellationCallback!!.onSuccess()
            } else if (completed) {
                cancellationCallback!!.onFailure(
                    TerminalException(
                        TerminalException.TerminalErrorCode.CANCEL_FAILED,
                        "Operation completed before it could be canceled"
                    )
                )
            }
        }

        /**
         * Freeing the slot keeps the next enqueueOperation from failing this cancelled operation
         * with UNEXPECTED_SDK_ERROR.
         */
        fun onCancelSuccess() {
            operationInProgress = NullOperation()
            cancellationCallback!!.onSuccess()
        }

        /**
         * Only reports the failure; the slot is left to the operation's own success or failure
         * path.
         */
        fun onCancelFailure(e: TerminalException) {
            cancellationCallback!!.onFailure(e)
        }
    }

    private inner class CancelPaymentIntentOperation(
        private val intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {

        /**
         * The cancel is a blocking API call on the worker thread; a TerminalException from it
         * reaches the callback through onFailure.
         */
        override fun execute() {
            val cancelledIntent = apiClient.cancelPaymentIntent(intent)
            onSuccess(cancelledIntent)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.cancelPaymentIntent(intent)
        }

        fun onSuccess(canceledIntent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(canceledIntent))
            (callback as PaymentIntentCallback).onSuccess(canceledIntent)
        }
    }

    private inner class ClearReaderDisplayOperation(callback: Callback) : ExternalOperation(callback) {

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.clearReaderDisplay()
        }

        override fun execute() {
            adapter.clearReaderDisplay()
            onSuccess()
        }

        /**
         * The no-argument onSuccess is overridden so success goes through the logging overload
         * before the callback is told.
         */
        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    private inner class CollectPaymentMethodOperation(
        private val intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) : CancelableOperation(callback) {

        /**
         * Location services are validated before the status manager is put into waiting-for-input.
         */
        override fun executeIfNotCanceled() {
            locationValidator.validateLocationServices()
            statusManager.waitForInput()

            // A null currency becomes an empty string; an intent with amount 1000 and no currency
            // gives Amount(1000, "").
            val amount = Amount(intent.amount, intent.currency.orEmpty())

            // The PIN check comes first because any intent it matches would also match
            // isCollectionForSca; an extended attempt for another intent id falls through to a
            // plain Sale.
            val collectionType = if (isCollectionForOnlineOrOfflinePinSca()) {
                PaymentMethodCollectionType.StrongCustomerAuthentication(
                    intent.id,
                    amount,
                    PaymentMethodCollectionType.StrongCustomerAuthentication.Requirement.ONLINE_OR_OFFLINE_PIN
                )
            } else if (isCollectionForSca()) {
                PaymentMethodCollectionType.StrongCustomerAuthentication(
                    intent.id,
                    amount,
                    PaymentMethodCollectionType.StrongCustomerAuthentication.Requirement.GENERIC
                )
            } else {
                PaymentMethodCollectionType.Sale(amount)
            }

            // collected is set only after the adapter returns the card data, so a cancel arriving
            // from then on is not sent to the reader.
            val data = adapter.collectPaymentMethod(collectionType)
            collected = true

            onSuccess(data)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.collectPaymentMethod(intent)
        }

        /**
         * Only a running collection is stopped on the reader. Before the start or after the end,
         * the superclass call has already reported the cancel's result; once the card data is
         * collected, the success reports the cancel as failed.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            if (!started || completed || collected) return
            adapter.cancelCollectPaymentMethod()
            statusManager.endPaymentFlow()
            onCancelSuccess()
        }

        /**
         * The payment flow ends before the base failure path, for every failure including location
         * and consent errors.
         */
        override fun onFailure(e: TerminalException) {
            statusManager.endPaymentFlow()
            super.onFailure(e)
        }

        /**
         * The callback receives the same intent object that was passed in, with the collected data
         * attached; processPayment later requires that data.
         */
        fun onSuccess(paymentMethodData: PaymentMethodData) {
            super.onSuccess(SdkResponse.success(intent))
            intent.paymentMethodData = paymentMethodData
            (callback as PaymentIntentCallback).onSuccess(intent)
        }

        /**
         * True only for an ExtendedAttempt whose id equals this intent's id and whose requirement
         * is ONLINE_OR_OFFLINE_PIN_REQUIRED; such an attempt for "pi_1" gives true for intent
         * "pi_1" and false for intent "pi_2".
         */
        private fun isCollectionForOnlineOrOfflinePinSca(): Boolean {
            val scaRequired = chargeAttemptManager.chargeAttempt
            return (scaRequired is ChargeAttempt.ExtendedAttempt
                    && scaRequired.id == intent.id
                    && scaRequired.requirement == ChargeAttempt.ExtendedAttempt.Requirement.ONLINE_OR_OFFLINE_PIN_REQUIRED)
        }

        /**
         * True for any ExtendedAttempt with this intent's id, whatever its requirement.
         */
        private fun isCollectionForSca(): Boolean {
            val scaRequired = chargeAttemptManager.chargeAttempt
            return (scaRequired is ChargeAttempt.ExtendedAttempt
                    && scaRequired.id == intent.id)
        }
    }

    private inner class CollectRefundPaymentMethodOperation(
        val refundParams: RefundParameters,
        callback: Callback
    ) : CancelableOperation(callback) {

        /**
         * Same preparation as a payment collection: location check, then waiting-for-input.
         */
        override fun executeIfNotCanceled() {
            locationValidator.validateLocationServices()
            statusManager.waitForInput()

            // The card data returned here is not kept; the refund step later uses only the stored
            // parameters.
            adapter.collectPaymentMethod(
                PaymentMethodCollectionType.Refund(
                    Amount(refundParams.amount, refundParams.currency),
                    refundParams.chargeId
                )
            )
            collected = true

            onSuccess()
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.collectRefundPaymentMethod(refundParams)
        }

        /**
         * Same rule as the payment collection: the reader is stopped only while collecting and
         * before the card data arrives.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            if (!started || completed || collected) return
            adapter.cancelCollectPaymentMethod()
            statusManager.endPaymentFlow()
            onCancelSuccess()
        }

        /**
         * The payment flow ends before the base failure path reports the error.
         */
        override fun onFailure(e: TerminalException) {
            statusManager.endPaymentFlow()
            super.onFailure(e)
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    private inner class CollectSetupIntentPaymentMethodOperation(
        private val intent: SetupIntent,
        private val customerConsentCollected: Boolean,
        callback: SetupIntentCallback
    ) : CancelableOperation(callback) {

        override fun executeIfNotCanceled() {
            // Consent is checked before location and input; the throw is caught by run and fails
            // through onFailure, which also ends the payment flow.
            if (!customerConsentCollected) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.CUSTOMER_CONSENT_REQUIRED,
                    "This command requires cardholder consent to be collected before it can take place"
                )
            }

            locationValidator.validateLocationServices()
            statusManager.waitForInput()

            // With an extended charge attempt for this intent, the card is read for strong
            // customer authentication with a zero amount in usd; otherwise as a plain setup intent
            // collection.
            val data = adapter.collectPaymentMethod(
                    if (isCollectionForSca()) {
                        PaymentMethodCollectionType.StrongCustomerAuthentication(
                            intent.id,
                            Amount(0, "usd"),
                            PaymentMethodCollectionType.StrongCustomerAuthentication.Requirement.GENERIC
                        )
                    } else {
                        PaymentMethodCollectionType.SetupIntent(intent.id)
                    }

            )
            collected = true

            onSuccess(data)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.collectSetupIntentPaymentMethod(intent)
        }

        /**
         * Same rule as the other collections, written as a positive condition.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            // Before the start or once the collection has completed, nothing is cancelled on the
            // reader and the superclass has already reported the cancel's result (once the card
            // data is collected, the success reports it).
            if (started && !completed && !collected) {
                adapter.cancelCollectPaymentMethod()
                statusManager.endPaymentFlow()
                onCancelSuccess()
            }
        }

        override fun onFailure(e: TerminalException) {
            statusManager.endPaymentFlow()
            super.onFailure(e)
        }

        /**
         * Attaches the collected data to the passed-in intent and hands that same object to the
         * callback.
         */
        private fun onSuccess(paymentMethodData: PaymentMethodData) {
            super.onSuccess(SdkResponse.success(intent))
            intent.paymentMethodData = paymentMethodData
            (callback as SetupIntentCallback).onSuccess(intent)
        }

        /**
         * True for any ExtendedAttempt whose id matches this setup intent's id.
         */
        private fun isCollectionForSca(): Boolean {
            val scaRequired = chargeAttemptManager.chargeAttempt
            return (scaRequired is ChargeAttempt.ExtendedAttempt
                    && scaRequired.id == intent.id)
        }
    }

    private inner class ConfirmSetupIntentOperation(
            private val intent: SetupIntent,
            callback: SetupIntentCallback
    ) : ExternalOperation(callback) {
        override fun execute() {
            // COTS_DEVICE readers are refused; with no connected reader the comparison is false
            // and confirmation goes ahead.
            if (statusManager.connectedReader?.deviceType == DeviceType.COTS_DEVICE) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.UNSUPPORTED_OPERATION,
                    "This operation is not supported for this reader type"
                )
            }
            // collectiblePayment() is evaluated once here, while processPayment passes a function
            // reference the repository can call later.
            val confirmed = proxyResourceRepository.confirmSetupIntent(
                intent,
                paymentCollectable = adapter.collectiblePayment(),
                authResponseHandler = adapter::handleAuthResponse,
                recollectionHandler = adapter.immediateRecollectForSca
            )
            // The payment flow ends after confirmation and before the callback hears success.
            statusManager.endPaymentFlow()
            onSuccess(confirmed)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.confirmSetupIntent(intent)
        }

        fun onSuccess(confirmedIntent: SetupIntent) {
            super.onSuccess(SdkResponse.success(confirmedIntent))
            (callback as SetupIntentCallback).onSuccess(confirmedIntent)
        }
    }

    private inner class ConnectReaderOperation(
        private val reader: Reader,
        private val config: ConnectionConfiguration,
        private val listener: ProxyReaderListener,
        callback: ReaderCallback
    ) : ExternalOperation(callback) {

        override fun execute() {
            listener.assertRequiredListener(reader)

            // Connecting is allowed only from NOT_CONNECTED; otherwise
            // ALREADY_CONNECTED_TO_READER, which onFailure treats as the one case that keeps the
            // existing connection.
            if (getConnectionStatus() == ConnectionStatus.NOT_CONNECTED) {
                val connectedReader = adapter.connectReader(reader, config)
                // Registered here too, for adapters that can't reach the status manager (the embedded one).
                statusManager.connected(connectedReader)
                // The listener is registered right after the status manager learns of the
                // connection, before activation or update checks can fail.
                statusManager.setReaderListener(listener)

                // Activation refreshes the connection token and asks the proxy repository to
                // activate the reader, only when the transaction repository says activation is
                // needed.
                if (transactionRepository.terminalActivationNeeded) {
                    val connectionToken = connectionTokenManager.getTokenAndRefresh()
                    val response = proxyResourceRepository.activateReader(
                        connectedReader,
                        connectionToken,
                        config
                    )

                    // The store id from the activation response is used as a location id.
                    val newId = response.accountRef?.storeId

                    // A location is fetched only for a non-null store id that differs from the
                    // reader's: location "A" with store id "B" fetches "B"; store id "A" or null
                    // keeps the reader's location.
                    val location = if (reader.location?.id != newId && newId != null) {
                        try {
                            apiClient.retrieveLocation(newId, connectionToken)
                        } catch (e: Throwable) {
                            // A failed lookup is only logged; the reader is then activated with a
                            // null location.
                            LOGGER.w(e, "Error fetching location after reader activation.")
                            null
                        }
                    } else {
                        reader.location
                    }

                    // The rpc session token is written to both the session token manager and the
                    // transaction repository.
                    sessionTokenManager.stripeSessionToken = response.stripeSessionToken
                    sessionTokenManager.rpcSessionToken = response.rpcSessionToken
                    transactionRepository.rpcSessionToken = response.rpcSessionToken

                    // The reader takes the id and session token from the activation response and
                    // the location chosen above.
                    connectedReader.activate(
                        readerId = response.readerId,
                        stripeSessionToken = response.stripeSessionToken,
                        location = location
                    )
                    LOGGER.i(null, "reader_id", connectedReader.id)
                }

                // Only these three device types get the update check during connect.
                val requiredInstallSupportedDevices = listOf(
                    DeviceType.WISEPAD_3,
                    DeviceType.CHIPPER_2X,
                    DeviceType.STRIPE_M2
                )

                // Since we require all updates for these devices, check for updates to see if they are required before proceeding.

                // Do blocking call to install only required updates. we will return to caller with response
                if (requiredInstallSupportedDevices.contains(reader.deviceType)) {
                    val update = adapter.checkForUpdate(true)

                    // Marked required-only before deciding whether the update must be installed
                    // now.
                    update?.onlyInstallRequiredUpdates = true

                    if (update != null) {
                        // A requiredAt already in the past installs the update before connect
                        // returns; e.g. one due an hour ago installs now, while one due in an hour
                        // is only reported as available.
                        if (update.requiredAt.before(Date())) {

                            val updateOp = InstallUpdateOperation(update, object : Callback {
                                override fun onSuccess() {
                                    // After the install the reader is registered as connected
                                    // again before the install is marked finished.
                                    statusManager.connected(connectedReader)
                                    statusManager.finishInstallingUpdate(update)
                                }

                                override fun onFailure(e: TerminalException) {
                                    val errorCode = e.errorCode
                                    statusManager.finishInstallingUpdate(update, e)
                                    // A cancelled required install becomes
                                    // UNSUPPORTED_READER_VERSION; the throw leaves the nested
                                    // operation's failure path and reaches this connect's run,
                                    // whose onFailure disconnects the reader.
                                    throw if (errorCode == TerminalException.TerminalErrorCode.CANCELED) {
                                        TerminalException(
                                            errorCode = TerminalException.TerminalErrorCode.UNSUPPORTED_READER_VERSION,
                                            errorMessage = "Required update installation was canceled"
                                        )
                                    } else {
                                        e
                                    }
                                }
                            })

                            val cancelable = com.stripe.stripeterminal.callable.Cancelable(updateOp)

                            statusManager.startInstallingUpdate(update, cancelable)
                            // Run directly on the current worker thread, because queueing it would
                            // put it behind this still-running connect task. Its success and
                            // failure paths also reset operationInProgress.
                            updateOp.run()
                        } else {
                            // Stored on the connected reader, where a later installAvailableUpdate
                            // picks it up.
                            statusManager.connectedReader?.availableUpdate = update
                            statusManager.reportUpdateAvailable(update)
                        }
                    }
                }

                onSuccess(connectedReader)
            } else {
                throw TerminalException(
                    errorCode = TerminalException.TerminalErrorCode.ALREADY_CONNECTED_TO_READER,
                    errorMessage = "You must disconnect from reader before starting a new connection."
                )
            }
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.connectReader(reader)
        }

        /**
         * Every failure except ALREADY_CONNECTED_TO_READER disconnects the reader, so a connect
         * that failed partway through, including activation or a required update, does not leave
         * it attached.
         */
        override fun onFailure(e: TerminalException) {
            if (e.errorCode != TerminalException.TerminalErrorCode.ALREADY_CONNECTED_TO_READER) {
                emergencyDisconnectReader()
            }
            super.onFailure(e)
        }

        /**
         * The status manager is set ready for payment after the base success and before the caller
         * hears.
         */
        fun onSuccess(reader: Reader) {
            super.onSuccess(SdkResponse.success(reader))
            statusManager.readyForPayment()
            (callback as ReaderCallback).onSuccess(reader)
        }
    }

    private inner class RetrieveSetupIntentOperation(
            private val clientSecret: String,
            callback: SetupIntentCallback
    ) : ExternalOperation(callback) {
        override fun execute() {
            // With a session token present no connection token is fetched or passed; otherwise one
            // is fetched for this call.
            val intent = if (sessionTokenManager.stripeSessionToken != null) {
                apiClient.retrieveSetupIntent(clientSecret)
            } else {
                apiClient.retrieveSetupIntent(clientSecret, connectionTokenManager.getToken())
            }
            onSuccess(intent)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.retrieveSetupIntent()
        }

        /**
         * Logs a success without the intent, then hands the intent to the callback.
         */
        private fun onSuccess(intent: SetupIntent) {
            super.onSuccess(SdkResponse.success())
            (callback as SetupIntentCallback).onSuccess(intent)
        }
    }

    private inner class RetrievePaymentIntentOperation(
            private val clientSecret: String,
            callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {
        override fun execute() {
            // Same token rule as setup intent retrieval.
            val intent = if (sessionTokenManager.stripeSessionToken != null) {
                apiClient.retrievePaymentIntent(clientSecret)
            } else {
                apiClient.retrievePaymentIntent(clientSecret, connectionTokenManager.getToken())
            }
            onSuccess(intent)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.retrievePaymentIntent()
        }

        fun onSuccess(intent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(intent))
            (callback as PaymentIntentCallback).onSuccess(intent)
        }
    }

    private inner class CreatePaymentIntentOperation(
            private val params: PaymentIntentParameters,
            callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {
        override fun execute() {
            // Blocking call on the worker thread; failures reach the callback through onFailure.
            val intent = proxyResourceRepository.createPaymentIntent(params)
            onSuccess(intent)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.createPaymentIntent(params)
        }

        fun onSuccess(intent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(intent))
            (callback as PaymentIntentCallback).onSuccess(intent)
        }
    }

    private inner class CreateSetupIntentOperation(
            private val params: SetupIntentParameters,
            callback: SetupIntentCallback
    ) : ExternalOperation(callback) {
        override fun execute() {
            val intent = proxyResourceRepository.createSetupIntent(params)
            onSuccess(intent)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.createSetupIntent(params)
        }

        fun onSuccess(intent: SetupIntent) {
            super.onSuccess(SdkResponse.success(intent))
            (callback as SetupIntentCallback).onSuccess(intent)
        }
    }

    private inner class CancelSetupIntentOperation(
            private val intent: SetupIntent,
            private val params: SetupIntentCancellationParameters,
            callback: SetupIntentCallback
    ) : ExternalOperation(callback) {
        override fun execute() {
            // The local intent, which is the server's result, shadows the property; this.intent is
            // the input.
            val intent = apiClient.cancelSetupIntent(this.intent, params)
            onSuccess(intent)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.cancelSetupIntent(intent, params)
        }

        private fun onSuccess(intent: SetupIntent) {
            super.onSuccess(SdkResponse.success())
            (callback as SetupIntentCallback).onSuccess(intent)
        }
    }

    private inner class DisconnectReaderOperation(callback: Callback) : ExternalOperation(callback) {

        /**
         * If the adapter throws, the status manager is not marked disconnected and the error goes
         * to the callback.
         */
        override fun execute() {
            adapter.disconnectReader()
            statusManager.disconnected()
            onSuccess()
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.disconnectReader()
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    private inner class DiscoverReadersOperation(
        private val config: DiscoveryConfiguration,
        private val listener: DiscoveryListener,
        callback: Callback
    ) : CancelableOperation(callback) {

        override fun executeIfNotCanceled() {
            // Discovery is allowed only while not connected.
            if (getConnectionStatus() == ConnectionStatus.NOT_CONNECTED) {
                adapter.discoverReaders(config, listener)
                proxyResourceRepository.setResourceRepository(config)
                // The adapter is cast to ChargeAttemptChangeListener; an adapter that does not
                // implement it throws ClassCastException, which ends in enqueueOperation's catch.
                chargeAttemptManager.setChargeAttemptListener(adapter as ChargeAttemptChangeListener)
                onSuccess()
            } else {
                throw TerminalException(
                    errorCode = TerminalException.TerminalErrorCode.ALREADY_CONNECTED_TO_READER,
                    errorMessage = "You must disconnect from reader before discovering readers."
                )
            }
        }


        override fun sdkRequest(): SdkRequest {
            return SdkRequest.discoverReaders(config)
        }

        /**
         * While running, discovery is stopped on the adapter and the canceller hears success.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            if (!started || completed) return
            adapter.cancelDiscoverReaders(false)
            onCancelSuccess()
        }

        /**
         * Calls the logging overload directly, which goes through CancelableOperation.onSuccess,
         * so a pending cancel hears CANCEL_FAILED.
         */
        override fun onSuccess() {
            onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    private inner class InstallUpdateOperation(
        private val update: ReaderSoftwareUpdate?,
        callback: Callback
    ) : CancelableOperation(callback) {

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.installUpdate()
        }

        override fun executeIfNotCanceled() {
            // A connected reader is required even when there is no update to install.
            statusManager.connectedReader ?: throw TerminalException(
                TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
                "No connected reader on installAvailableUpdate call"
            )

            // A null update skips the install but still completes as a success.
            if (update != null) {
                adapter.installUpdate(update)
            }
            onSuccess()
        }

        /**
         * A CANCELED failure is reported to the canceller as success before the normal failure
         * path reaches the install callback.
         */
        override fun onFailure(e: TerminalException) {
            if (e.errorCode == TerminalException.TerminalErrorCode.CANCELED) {
                onCancelSuccess()
            }
            super.onFailure(e)
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())

            if (update != null) {
                // The connected reader is updated with the installed update before the callback
                // hears success.
                statusManager.connectedReader?.update(update)
            }
            (callback as Callback).onSuccess()
        }

        /**
         * Only asks the adapter to stop; the canceller hears the outcome later, as success if the
         * install fails with CANCELED or CANCEL_FAILED if it completes.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            if (!started || completed) return
            adapter.cancelInstallUpdate()
        }
    }

    /**
     * Idle placeholder; being internal, enqueueOperation replaces it without sending a failure.
     */
    private inner class NullOperation : InternalOperation()

    private inner class ProcessPaymentOperation(
        val intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) : CancelableOperation(callback) {

        override fun executeIfNotCanceled() {
            // paymentMethodData is set by a successful collection; without it the intent was never
            // collected.
            if (intent.paymentMethodData == null) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.PROCESS_INVALID_PAYMENT_INTENT,
                    "The PaymentIntent is not ready for processing."
                )
            }

            // The status manager moves to processing before the repository is called, so failures
            // also go through onFailure's endPaymentFlow.
            statusManager.processing()

            // The repository receives adapter hooks: a function reference for payment data, the
            // auth response handler, a recollection for strong customer authentication at the same
            // amount (a null currency becomes ""), and the adapter's immediate recollection
            // handler.
            val paymentIntent = proxyResourceRepository.processPayment(
                intent,
                adapter::collectiblePayment,
                adapter::handleAuthResponse,
                {
                    // Collects the payment method again for strong customer authentication
                    adapter.collectPaymentMethod(
                        PaymentMethodCollectionType.StrongCustomerAuthentication(
                            intent.id,
                            Amount(intent.amount, intent.currency.orEmpty()),
                            PaymentMethodCollectionType.StrongCustomerAuthentication.Requirement.GENERIC
                        )
                    )
                },
                adapter.immediateRecollectForSca,
            )

            onSuccess(paymentIntent)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.processPayment(intent)
        }

        /**
         * While running, the reader's collection is stopped; a TerminalException from that is
         * reported to the canceller and the slot is left as is.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            if (!started || completed) return
            try {
                adapter.cancelCollectPaymentMethod()
                statusManager.endPaymentFlow()
                onCancelSuccess()
            } catch (e: TerminalException) {
                onCancelFailure(e)
            }
        }

        /**
         * The base failure path runs first, then the payment flow ends.
         */
        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            statusManager.endPaymentFlow()
        }

        fun onSuccess(confirmedIntent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(confirmedIntent))
            statusManager.endPaymentFlow()
            (callback as PaymentIntentCallback).onSuccess(confirmedIntent)
        }
    }

    private inner class ProcessRefundOperation(
        callback: RefundCallback
    ) : CancelableOperation(callback) {

        override fun executeIfNotCanceled() {
            // Processing starts before the check, so a missing refund collection still ends the
            // payment flow through onFailure.
            statusManager.processing()

            // Must be the last successful operation: collecting a refund and then setting the
            // reader display successfully leaves the display operation here and the refund fails
            // with UNEXPECTED_OPERATION. A failed operation in between leaves it unchanged.
            val op =  previousOperationInProgress
            if (op !is CollectRefundPaymentMethodOperation) {
                throw TerminalException(
                    errorCode = TerminalException.TerminalErrorCode.UNEXPECTED_OPERATION,
                    errorMessage = "No refund has been collected yet"
                )
            }

            // The amount, currency and charge come from the parameters stored on the refund
            // collection.
            val refund = proxyResourceRepository.processRefund(
                refundParameters = op.refundParams,
                paymentCollectable = adapter.collectiblePayment(),
                authResponseHandler = adapter::handleAuthResponse
            )

            onSuccess(refund)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.processRefund()
        }

        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            statusManager.endPaymentFlow()
        }

        /**
         * The payment flow ends after the base success and before the caller hears.
         */
        fun onSuccess(refund: Refund) {
            super.onSuccess(SdkResponse.success(refund))
            statusManager.endPaymentFlow()
            (callback as RefundCallback).onSuccess(refund)
        }
    }

    private inner class ReadReusableCardOperation(
        private val params: ReadReusableCardParameters,
        callback: PaymentMethodCallback
    ) : CancelableOperation(callback) {

        /**
         * Set as soon as the reader returns card data; startCancel uses it to decide whether a
         * cancel is still possible.
         */
        private var paymentMethodData: PaymentMethodData? = null

        override fun executeIfNotCanceled() {
            // WISEPAD_3 readers are refused; with no connected reader the check passes.
            if (statusManager.connectedReader?.deviceType == DeviceType.WISEPAD_3) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.UNSUPPORTED_OPERATION,
                    "This operation is not supported for this reader type"
                )
            }
            locationValidator.validateLocationServices()
            statusManager.waitForInput()

            val data = adapter.readReusableCard()
            // Stored before the API call, so a cancel arriving while the payment method is being
            // created hears CANCEL_FAILED instead of stopping the reader.
            this.paymentMethodData = data
            val method = proxyResourceRepository.createCardPaymentMethod(params, data)

            onSuccess(method)
        }

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.readReusableCard()
        }

        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            if (!started || completed) return
            // Before any card data the reader is stopped and the cancel succeeds; after it the
            // cancel fails and the operation keeps running.
            if (paymentMethodData == null) {
                adapter.cancelCollectPaymentMethod()
                statusManager.endPaymentFlow()
                onCancelSuccess()
            } else {
                onCancelFailure(TerminalException(
                    TerminalException.TerminalErrorCode.CANCEL_FAILED,
                    "Too late to cancel this operation"
                ))
            }
        }

        /**
         * The base failure path runs first, then the payment flow ends.
         */
        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            statusManager.endPaymentFlow()
        }

        fun onSuccess(paymentMethod: PaymentMethod) {
            super.onSuccess(SdkResponse.success(paymentMethod))
            (callback as PaymentMethodCallback).onSuccess(paymentMethod)
        }
    }

    private inner class SetReaderDisplayOperation(
        val cart: Cart,
        callback: Callback
    ) : ExternalOperation(callback) {

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.setReaderDisplay(cart)
        }

        override fun execute() {
            // The cart is sent to the reader on the worker thread; adapter errors reach the
            // callback through onFailure.
            adapter.setReaderDisplay(cart)
            onSuccess()
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    companion object {
        /**
         * Tag passed with each operation's start and end log entries.
         */
        private const val IDENTIFIER = "sdk_operation"
        /**
         * Shared logger for the session and all its operations.
         */
        private val LOGGER = Log.getLogger(TerminalSession::class.java)
    }
}
