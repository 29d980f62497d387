/*
 * Drives Bluetooth readers by turning blocking calls into waits on futures. Each of discover,
 * connect, disconnect and collect stores a CompletableFuture in a volatile field, publishes a
 * state to a manager and blocks in await. The listener subscriptions made in init complete that
 * future or fail it. Each call clears its field in finally, so events that come later find null
 * and touch nothing. discovered links discovery to connectReader. The update check and install
 * instead wait on the first item of the reader-update listener's streams.
 */
package com.stripe.stripeterminal.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.ReaderInfo
import com.stripe.core.hardware.emv.AuthRequest
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.hardware.reactive.emv.ReactiveConfigurationListener
import com.stripe.core.hardware.reactive.emv.ReactiveEmvTransactionListener
import com.stripe.core.hardware.reactive.emv.ReactiveEmvTransactionListener.Event
import com.stripe.core.hardware.reactive.magstripe.ReactiveMagstripeTransactionListener
import com.stripe.core.hardware.reactive.status.ReactiveReaderStatusListener
import com.stripe.core.hardware.reactive.updates.ReactiveReaderUpdateListener
import com.stripe.core.transaction.ChargeAttempt
import com.stripe.core.transaction.SettingsRepository
import com.stripe.core.transaction.Summary
import com.stripe.core.transaction.Transaction
import com.stripe.core.transaction.TransactionManager
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.readerconnection.ConnectionManager
import com.stripe.readerconnection.ConnectionState
import com.stripe.readerupdate.UpdateClient
import com.stripe.readerupdate.UpdateInstaller
import com.stripe.readerupdate.UpdateManager
import com.stripe.readerupdate.UpdateState
import com.stripe.stripeterminal.BluetoothBondStateReceiverManager
import com.stripe.stripeterminal.ConnectionTokenManager
import com.stripe.stripeterminal.SessionTokenManager
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.PaymentMethodCollectionType
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.stripeterminal.makers.DeviceTypeMaker
import com.stripe.stripeterminal.transaction.TransactionStateMachine
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.Date
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Deferred

/**
 * Bluetooth readers. Each call publishes what it asks for to the TransactionStateMachine through
 * the connection, transaction and update managers, whose changes reach the machine on the
 * transaction scheduler in the order they were made; the machine's handlers command the reader,
 * and the call returns once the reader's answer comes back through the reactive listeners.
 */
@Singleton
internal class BbposAdapter @Inject constructor(
    @Suppress("UNUSED_PARAMETER") apiClient: ApiClient,
    private val updateClient: UpdateClient,
    @Suppress("UNUSED_PARAMETER") connectionTokenManager: ConnectionTokenManager,
    @Suppress("UNUSED_PARAMETER") sessionTokenManager: SessionTokenManager,
    transactionScheduler: Scheduler,
    private val connectionManager: ConnectionManager,
    private val transactionManager: TransactionManager,
    private val updateManager: UpdateManager,
    configurationListener: ReactiveConfigurationListener,
    emvTransactionListener: ReactiveEmvTransactionListener,
    magstripeTransactionListener: ReactiveMagstripeTransactionListener,
    private val readerStatusListener: ReactiveReaderStatusListener,
    private val readerUpdateListener: ReactiveReaderUpdateListener,
    @Suppress("UNUSED_PARAMETER") updateInstaller: UpdateInstaller,
    private val statusManager: TerminalStatusManager,
    transactionStateMachine: TransactionStateMachine,
    @Suppress("UNUSED_PARAMETER") settingsRepository: SettingsRepository,
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val bondStateReceiverManager: BluetoothBondStateReceiverManager
) : Adapter {
    /** The devices the last discovery found, by the serial number they advertise. */
    private val discovered = ConcurrentHashMap<String, BluetoothDevice>()

    /**
     * Set each time the reader reports its info and cleared on disconnect. checkForUpdate needs it
     * to be non-null.
     */
    @Volatile
    private var readerInfo: ReaderInfo? = null

    /** The operations waiting for the reader, each while it runs. */
    @Volatile
    private var discovery: CompletableFuture<Boolean>? = null

    /**
     * Non-null only inside connectReader. While it is null, reader info that arrives is stored but
     * publishes nothing.
     */
    @Volatile
    private var connection: CompletableFuture<ReaderInfo>? = null

    /**
     * Set only inside disconnectReader; the disconnected event completes it.
     */
    @Volatile
    private var disconnection: CompletableFuture<Unit>? = null

    /**
     * Set only inside collect. paymentComplete completes it; a disconnect, a Bluetooth error or a
     * cancel fails it.
     */
    @Volatile
    private var collection: CompletableFuture<Summary>? = null

    /** A cancel of the running collection, kept for it when it comes before the collection is set up. */
    @Volatile
    private var collectCanceled = false

    /** The card read last, until the issuer's answer reached it. */
    @Volatile
    private var authRequest: AuthRequest? = null

    /**
     * Reset at the start of each install and read only after the reader's result arrives. A cancel
     * therefore turns any result, a success included, into CANCELED.
     */
    @Volatile
    private var installCanceled = false

    override val immediateRecollectForSca = false

    init {
        // Each item is wrapped as a closure, so the three kinds of summary share one merged
        // stream. The machine's update runs only when the scheduler gets to it, never on the
        // publishing thread.
        Observable.merge(
            connectionManager.summaries.map<() -> Unit> { { transactionStateMachine.update(connectionSummary = it) } },
            updateManager.summaries.map<() -> Unit> { { transactionStateMachine.update(updateSummary = it) } },
            transactionManager.changes.map<() -> Unit> { (summary, card) ->
                { transactionStateMachine.update(summary = summary, cardStatus = card) }
            }
        ).observeOn(transactionScheduler).subscribe { it() }
        // A Bluetooth link alone is not a connection: the state stays FETCHING_INFO until the
        // reader's info arrives.
        readerStatusListener.connected.subscribe { connectionManager.publish(ConnectionState.FETCHING_INFO) }
        configurationListener.readerInfo.subscribe { info ->
            readerInfo = info
            // Only a pending connectReader is completed. Otherwise the info just replaces
            // readerInfo. CONNECTED and then NONE are published before the waiter resumes, so the
            // manager is back at NONE when connectReader returns.
            connection?.let {
                connectionManager.publish(ConnectionState.CONNECTED)
                connectionManager.publish(ConnectionState.NONE)
                it.complete(info)
            }
        }
        // Clears all per-reader state, whatever started the disconnect: the bond watcher, the
        // device, the reader info and the kept card. A waiting disconnectReader succeeds and a
        // waiting collection fails with NOT_CONNECTED_TO_READER. A waiting connection or discovery
        // is not completed here.
        readerStatusListener.disconnected.subscribe {
            bondStateReceiverManager.unregister()
            connectionManager.publish(ConnectionState.NONE)
            connectionManager.device = null
            readerInfo = null
            authRequest = null
            statusManager.disconnected()
            disconnection?.complete(Unit)
            collection?.completeExceptionally(TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "The reader disconnected"))
        }
        readerStatusListener.errors.subscribe { message ->
            val e = TerminalException(TerminalErrorCode.BLUETOOTH_ERROR, message)
            // Every operation waiting at that moment fails with the same BLUETOOTH_ERROR.
            // completeExceptionally on a future already done has no effect.
            listOfNotNull(discovery, connection, disconnection, collection).forEach { it.completeExceptionally(e) }
        }
        // An absent summary completes the collection with Summary(), which collect judges like any
        // other by its hasPayment check.
        readerStatusListener.paymentComplete.subscribe { collection?.complete(it.orElse(Summary())) }
        // These updates reach the machine through transactionManager.changes and the merged stream
        // in init, not directly.
        emvTransactionListener.events.subscribe { event ->
            when (event) {
                is Event.CardStatusChanged -> transactionManager.update(event.status)
                is Event.ConfirmationChanged -> transactionManager.update { it.copy(confirmation = event.confirmation) }
                is Event.Failed -> transactionManager.update { it.copy(error = event.message) }
                is Event.AuthRequested -> {
                    // Kept for collectiblePayment and handleAuthResponse until the issuer's answer
                    // is handed over or a new collect starts.
                    authRequest = event.request
                    // The card's data is read: the card waits, inserted, for the issuer's answer.
                    transactionManager.update(CardStatus.CARD_IDLE) { it.copy(hasPayment = true) }
                }
            }
        }
        // Unlike the EMV path, the card status is left as it was.
        magstripeTransactionListener.swipes.subscribe { request ->
            authRequest = request
            // The swiped card is read and not seated: its payment is present at once.
            transactionManager.update { it.copy(hasPayment = true) }
        }
        // Progress, prompts, messages, events and battery warnings go straight to the status
        // manager without passing through the machine.
        readerUpdateListener.progress.subscribe(statusManager::reportUpdateProgress)
        readerStatusListener.inputRequests.subscribe(statusManager::requestReaderInput)
        readerStatusListener.displayMessages.subscribe(statusManager::requestReaderDisplayMessage)
        readerStatusListener.readerEvents.subscribe(statusManager::reportReaderEvent)
        readerStatusListener.lowBatteryWarnings.subscribe { statusManager.reportLowBatteryWarning() }
    }

    /**
     * Blocks with no timeout until cancelDiscoverReaders or a Bluetooth error ends it.
     * cancelDiscoverReaders(true) makes this return normally; false makes it throw CANCELED.
     */
    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) {
        val done = CompletableFuture<Boolean>().also { discovery = it }
        // Each batch is added to discovered by the name it advertises, and the listener hears only
        // that batch. Each Reader's kind comes from its serial prefix.
        val found = readerStatusListener.discovered.subscribe { devices ->
            devices.forEach { discovered[it.name] = it }
            listener.onUpdateDiscoveredReaders(devices.map { Reader(DeviceTypeMaker.fromSerial(it.name), id = it.name) })
        }
        try {
            // Cleared at each discovery, so connectReader accepts only devices that the latest
            // discovery reported.
            discovered.clear()
            connectionManager.publish(ConnectionState.DISCOVERING, SERIAL_PREFIXES)
            if (!await(done, null)) throw TerminalException(TerminalErrorCode.CANCELED, "Discovery was canceled")
        } finally {
            // The subscription is disposed and the state returned to NONE however the discovery
            // ended.
            found.dispose()
            discovery = null
            connectionManager.publish(ConnectionState.NONE)
        }
    }

    override fun cancelDiscoverReaders(stopOnly: Boolean) {
        discovery?.complete(stopOnly)
    }

    override fun connectReader(reader: Reader, config: ConnectionConfiguration): Reader {
        // Only a discovered device can be connected. A Reader whose id was not reported fails
        // here, before any state changes.
        val device = discovered[reader.id] ?: throw TerminalException(
            TerminalErrorCode.NOT_CONNECTED_TO_READER,
            "Reader ${reader.id} was not discovered"
        )
        statusManager.connecting()
        // Set before CONNECTING is published, so the reader info that the connection produces
        // finds it waiting.
        val done = CompletableFuture<ReaderInfo>().also { connection = it }
        try {
            connectionManager.device = device
            connectionManager.publish(ConnectionState.CONNECTING)
            // Fails with BLUETOOTH_ERROR after 10 seconds without reader info.
            await(done, CONNECT_TIMEOUT_SECONDS)
        } catch (e: TerminalException) {
            // A failure rolls back the state, the device and the status, so a later connect starts
            // from nothing.
            connectionManager.publish(ConnectionState.NONE)
            connectionManager.device = null
            statusManager.disconnected()
            throw e
        } finally {
            // Cleared in every case, so reader info that arrives after a failure publishes no
            // CONNECTED.
            connection = null
        }
        // Registered only after success. An unpairing from the system's settings then publishes
        // DISCONNECTING, the same state disconnectReader publishes.
        bondStateReceiverManager.register(device) { connectionManager.publish(ConnectionState.DISCONNECTING) }
        statusManager.connected(reader)
        return reader
    }

    /** Does nothing while no reader is connected. */
    override fun disconnectReader() {
        connectionManager.device ?: return
        val done = CompletableFuture<Unit>().also { disconnection = it }
        try {
            connectionManager.publish(ConnectionState.DISCONNECTING)
            // Succeeds only when the disconnected event arrives within 10 seconds. That event, not
            // this method, clears the device and the status.
            await(done, CONNECT_TIMEOUT_SECONDS)
        } catch (e: TerminalException) {
            // On timeout or error the state goes back to NONE, but the device stays set and the
            // status manager is left as it was.
            connectionManager.publish(ConnectionState.NONE)
            throw e
        } finally {
            disconnection = null
        }
    }

    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData {
        // Sales and SCA charge the given amount, and SCA also requires a PIN when the requirement
        // is ONLINE_OR_OFFLINE_PIN. Refunds run as Interac refunds, and setup intents run with
        // zero in usd.
        val configuration = when (collectionType) {
            is PaymentMethodCollectionType.Sale -> ReaderConfiguration(collectionType.amount.value, collectionType.amount.currency)
            is PaymentMethodCollectionType.StrongCustomerAuthentication -> ReaderConfiguration(
                collectionType.amount.value,
                collectionType.amount.currency,
                pinRequired = collectionType.requirement ==
                    PaymentMethodCollectionType.StrongCustomerAuthentication.Requirement.ONLINE_OR_OFFLINE_PIN
            )
            is PaymentMethodCollectionType.Refund ->
                ReaderConfiguration(collectionType.amount.value, collectionType.amount.currency, Transaction.Type.INTERAC_REFUND)
            is PaymentMethodCollectionType.SetupIntent -> ReaderConfiguration(0, "usd", Transaction.Type.SETUP_INTENT)
        }
        return collect(configuration)
    }

    /**
     * Collects like a payment with zero in usd, then attaches the card data kept from that read.
     */
    override fun readReusableCard(): PaymentMethodData =
        collect(ReaderConfiguration(0, "usd", Transaction.Type.REUSABLE_CARD)).copy(emvPayment = collectiblePayment())

    /**
     * Collects a card through the machine, with the charge attempt it heard of; the transaction is
     * cleared however the collection ends.
     */
    private fun collect(configuration: ReaderConfiguration): PaymentMethodData {
        // connectReader sets the status manager's reader only once reader info arrived, so this
        // rejects a link still being set up.
        statusManager.connectedReader ?: throw TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader connected")
        // A card kept from an earlier collection is dropped, so collectiblePayment can't hand it
        // out again.
        authRequest = null
        val done = CompletableFuture<Summary>().also { collection = it }
        val summary = try {
            // The new Summary takes the configuration and keeps only the charge attempt from the
            // one before, which is the attempt given to onChargeAttemptChanged.
            transactionManager.update {
                Summary(type = configuration.type, readerConfiguration = configuration, chargeAttempt = it.chargeAttempt)
            }
            // A cancel that came while no collection was set fails this new collection at once
            // with CANCELED.
            if (collectCanceled) cancelCollectPaymentMethod()
            // No timeout: only the reader's paymentComplete, a disconnect, an error or a cancel
            // ends the wait.
            await(done, null)
        } finally {
            collection = null
            collectCanceled = false
            // Whether the collection succeeded or not, the machine is left with an empty
            // transaction.
            transactionManager.update { Summary() }
        }
        // Example: a Failed event set error to its message and no card was read, so that message
        // becomes the CARD_READ_FAILED text. With no error, the text is "No card was read".
        if (!summary.hasPayment) {
            throw TerminalException(TerminalErrorCode.CARD_READ_FAILED, summary.error ?: "No card was read")
        }
        // The card's EMV data is not returned here; it stays in authRequest for
        // collectiblePayment.
        return PaymentMethodData()
    }

    override fun cancelCollectPaymentMethod() {
        // Set even when nothing runs, so the next collect is canceled as soon as it starts.
        collectCanceled = true
        collection?.let {
            // The machine hears the empty transaction before collect resumes and clears it again
            // in its finally.
            transactionManager.update { Summary() }
            it.completeExceptionally(TerminalException(TerminalErrorCode.CANCELED, "Card collection was canceled"))
        }
    }

    /**
     * With no card kept, this gives an empty contact payment rather than null.
     */
    override fun collectiblePayment(): EmvPayment = authRequest?.let {
        EmvPayment(it.tlvBlob, it.interfaceType, it.transactionType, it.sourceType)
    } ?: EmvPayment("", InterfaceType.CONTACT, "", "card_present")

    override fun handleAuthResponse(tlvBlob: String): Deferred<TransactionResult> {
        // The request is used up, so a second answer for the same card fails with
        // UNEXPECTED_OPERATION.
        val request = authRequest ?: throw TerminalException(TerminalErrorCode.UNEXPECTED_OPERATION, "No card is waiting for an answer")
        authRequest = null
        return request.callbackInterface.handleAuthResponse(tlvBlob)
    }

    /** The machine hears the attempt with the transaction: the next collect is then for it. */
    override fun onChargeAttemptChanged(chargeAttempt: ChargeAttempt?) =
        transactionManager.update { it.copy(chargeAttempt = chargeAttempt) }

    override fun checkForUpdate(includeOptional: Boolean): ReaderSoftwareUpdate? {
        // toFuture subscribes to the version stream before CHECKING_FOR_UPDATE is published, so a
        // version sent in reply to that state is caught.
        val version = readerUpdateListener.firmwareVersion.firstOrError().toFuture()
        try {
            updateManager.publish(UpdateState.CHECKING_FOR_UPDATE)
            // Without readerInfo, checkNotNull throws IllegalStateException, which is not a
            // TerminalException. The wait for the version is bounded at 10 seconds.
            val info = checkNotNull(readerInfo).copy(firmwareVersion = await(version, CONNECT_TIMEOUT_SECONDS))
            val update = updateClient.checkForUpdate(info) ?: return null
            // An update whose required_at has passed is always returned; one due later is returned
            // only when includeOptional is true. Example: due tomorrow with includeOptional false
            // gives null.
            return ReaderSoftwareUpdate(update.version, Date(update.required_at))
                .takeIf { includeOptional || !it.requiredAt.after(Date()) }
        } finally {
            // The state goes back to NONE whether the check found an update, found nothing or
            // failed.
            updateManager.publish(UpdateState.NONE)
        }
    }

    override fun installUpdate(update: ReaderSoftwareUpdate) {
        // As in checkForUpdate, the future subscribes before INSTALLING_UPDATE is published.
        val result = readerUpdateListener.results.firstOrError().toFuture()
        installCanceled = false
        try {
            updateManager.publish(UpdateState.INSTALLING_UPDATE)
            // cancelInstallUpdate does not end this wait; the flag is read only once the reader
            // reports a result.
            val outcome = await(result, null)
            when {
                installCanceled -> throw TerminalException(TerminalErrorCode.CANCELED, "Update installation was canceled")
                !outcome.success -> throw TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, outcome.message)
            }
        } finally {
            updateManager.publish(UpdateState.NONE)
        }
    }

    override fun cancelInstallUpdate() {
        installCanceled = true
        // NONE is published at once, ahead of the NONE that installUpdate publishes in its
        // finally.
        updateManager.publish(UpdateState.NONE)
    }

    override fun setReaderDisplay(cart: Cart) = noDisplay()

    override fun clearReaderDisplay() = noDisplay()

    private fun noDisplay(): Nothing =
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Bluetooth readers have no cart display")

    /** Waits for [future], at most [timeoutSeconds] when given; throws the TerminalException it failed with. */
    private fun <T> await(future: Future<T>, timeoutSeconds: Long?): T = try {
        // A null timeout waits with no limit.
        if (timeoutSeconds == null) future.get() else future.get(timeoutSeconds, TimeUnit.SECONDS)
    } catch (e: ExecutionException) {
        // Other causes become UNEXPECTED_SDK_ERROR with the cause's text.
        throw e.cause as? TerminalException ?: TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "${e.cause}")
    } catch (e: TimeoutException) {
        // Every timeout reads as a Bluetooth error, whatever was being awaited.
        throw TerminalException(TerminalErrorCode.BLUETOOTH_ERROR, "The reader did not answer")
    }

    private companion object {
        /** The readers advertise their serial numbers, which start with their kind's prefix. */
        val SERIAL_PREFIXES = DeviceType.entries.flatMap { it.serialPrefixes }
        /**
         * Bounds connect, disconnect and the wait for the firmware version. Discovery, collection
         * and install wait with no limit.
         */
        const val CONNECT_TIMEOUT_SECONDS = 10L
    }
}
