/*
 * Drives the terminal's public API end to end under Robolectric against the stub server held by a
 * fresh Sdk, which start creates before each test and stop closes after it. The API reports
 * results through callbacks. call turns one into a return value by handing a Done to the operation
 * and reading Done's get(). error reads Done's error() instead, so a test can compare the failure
 * against a TerminalErrorCode. Outcomes are checked in two places: the terminal's own getters, and
 * the objects map of sdk.server, which holds what the stub created or changed.
 */
package com.stripe.stripeterminal

import com.stripe.core.environment.EnvironmentProvider
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.ListLocationsParameters
import com.stripe.stripeterminal.external.models.Location
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentMethod
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stubs.logservice.LogServiceServer
import com.stripe.stubs.restapi.expireSessions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TerminalSessionTest {
    /**
     * Reassigned by start before every test, so each test talks to its own Sdk.
     */
    private lateinit var sdk: Sdk
    /**
     * This is a getter, not a stored value. A stored val would be initialised when the test object
     * is built, before start assigns sdk, and reading the lateinit sdk then throws
     * UninitializedPropertyAccessException.
     */
    private val terminal get() = sdk.terminal

    @Before
    fun start() {
        sdk = Sdk()
    }

    @After
    fun stop() = sdk.close()

    /**
     * T is not checked here; it comes from the call site. It is either written out, as
     * call<PaymentIntent>, or inferred, as in paid's return, where the declared PaymentIntent
     * return type fixes it.
     */
    private fun <T> call(block: (Done) -> Unit): T = Done().also(block).get()

    /**
     * Returns whatever Done's error() yields; every caller compares it with a TerminalErrorCode.
     */
    private fun error(block: (Done) -> Unit) = Done().also(block).error()

    /**
     * getValue throws NoSuchElementException for an id the stub never stored, so a missing object
     * fails the test instead of producing null.
     */
    private fun stored(id: String) = sdk.server.objects.getValue(id)

    /**
     * Amounts are in the currency's minor unit, so the default 1000 in usd is checked back as
     * 1000L by collectAndProcessPayThePaymentIntent.
     */
    private fun newIntent(amount: Long = 1000) = call<PaymentIntent> { terminal.createPaymentIntent(PaymentIntentParameters(amount, "usd"), it) }

    /**
     * Runs create, collect and process in that order. Processing before a method is collected
     * fails with PROCESS_INVALID_PAYMENT_INTENT, as the next tests show. The result is the intent
     * processPayment returns.
     */
    private fun paid(amount: Long = 1000): PaymentIntent {
        val intent = newIntent(amount)
        call<PaymentIntent> { terminal.collectPaymentMethod(intent, it) }
        return call { terminal.processPayment(intent, it) }
    }

    /**
     * discover hands back the discovered readers together with the discovery operation's own Done.
     * That Done is read only after connecting. The one reader event recorded at connect reports an
     * available update, 1.00.01.
     */
    @Test
    fun discoverAndConnectActivateTheReaderAtItsLocation() {
        val (readers, discovery) = sdk.discover()
        val reader = sdk.connect(readers.first())
        discovery.get<Unit>()
        assertEquals("terminal.reader", stored(reader.id!!)["object"])
        assertEquals(sdk.location["id"], reader.location?.id)
        assertEquals(reader, terminal.getConnectedReader())
        assertEquals(ConnectionStatus.CONNECTED, terminal.getConnectionStatus())
        assertEquals(PaymentStatus.READY, terminal.getPaymentStatus())
        assertEquals(listOf("available 1.00.01"), sdk.readerEvents.toList())
    }

    /**
     * Both a second connect and a new discovery are rejected with the same code, and the existing
     * connection stays CONNECTED.
     */
    @Test
    fun connectingAgainOrDiscoveringWhileConnectedFailsAndKeepsTheConnection() {
        val reader = sdk.firstReader()
        assertEquals(TerminalErrorCode.ALREADY_CONNECTED_TO_READER, error {
            terminal.connectReader(reader, ConnectionConfiguration(), it, sdk.readerListener)
        })
        assertEquals(TerminalErrorCode.ALREADY_CONNECTED_TO_READER, error {
            terminal.discoverReaders(com.stripe.stripeterminal.external.models.DiscoveryConfiguration(), object :
                com.stripe.stripeterminal.external.callable.DiscoveryListener {
                override fun onUpdateDiscoveredReaders(readers: List<Reader>) = Unit
            }, it)
        })
        assertEquals(ConnectionStatus.CONNECTED, terminal.getConnectionStatus())
    }

    /**
     * This connectReader overload leaves out the reader listener. It fails with
     * INVALID_REQUIRED_PARAMETER and the terminal stays NOT_CONNECTED.
     */
    @Test
    fun bluetoothReaderNeedsAListener() {
        val reader = sdk.discover().first.first()
        assertEquals(TerminalErrorCode.INVALID_REQUIRED_PARAMETER, error {
            terminal.connectReader(reader, ConnectionConfiguration(), it)
        })
        assertEquals(ConnectionStatus.NOT_CONNECTED, terminal.getConnectionStatus())
    }

    @Test
    fun collectAndProcessPayThePaymentIntent() {
        sdk.firstReader()
        val intent = newIntent()
        // Processing before collecting is rejected, and it does not spoil the intent: the same
        // intent is then collected and processed.
        assertEquals(TerminalErrorCode.PROCESS_INVALID_PAYMENT_INTENT, error { terminal.processPayment(intent, it) })
        call<PaymentIntent> { terminal.collectPaymentMethod(intent, it) }
        call<PaymentIntent> { terminal.processPayment(intent, it) }
        assertEquals("succeeded", stored(intent.id)["status"])
        assertEquals(PaymentStatus.READY, terminal.getPaymentStatus())
        // The retrieve goes back to the stub, so the amount read here is the stored one.
        assertEquals(1000L, call<PaymentIntent> { terminal.retrievePaymentIntent(intent.id, it) }.amount)
    }

    /**
     * sdk.server.tokens records the credential of each request, and last() is the most recent one.
     * While connected, requests carry the session token, which starts with "sess_". After
     * clearCachedCredentials, the next retrieve carries a connection token from the provider,
     * which starts with "pst_test".
     */
    @Test
    fun afterClearingCredentialsARetrieveGoesWithAConnectionToken() {
        sdk.firstReader()
        val intent = newIntent()
        call<PaymentIntent> { terminal.retrievePaymentIntent(intent.id, it) }
        assertTrue(sdk.server.tokens.last()!!.startsWith("sess_"))
        terminal.clearCachedCredentials()
        call<PaymentIntent> { terminal.retrievePaymentIntent(intent.id, it) }
        assertTrue(sdk.server.tokens.last()!!.startsWith("pst_test"))
    }

    @Test
    fun operationsReachTheLogServiceAsTracesWithTheirResult() {
        val logService = LogServiceServer()
        // Points trace uploads at the local stub. The finally block clears the property so tests
        // that run later do not upload here.
        System.setProperty(EnvironmentProvider.GATOR_URL_PROPERTY, logService.baseUrl)
        try {
            val reader = sdk.discover().first.first()
            // the readers simulated here are named after this device; earlier tests' SDKs upload too
            val device = reader.id!!.takeLast(8)
            sdk.connect(reader)
            error { terminal.processPayment(newIntent(), it) }
            // Keeps only the events tagged with this device's id, because SDKs from earlier tests
            // in the same process also upload to this server.
            val ours = { logService.events.filter { it.tags["device_uuid"]!!.startsWith(device) } }
            // Uploads reach the stub some time after the calls return. The loop polls every 100 ms
            // for up to 20 s until the processPayment trace shows up, then compares the whole
            // list. If the trace never arrives, the comparison is made anyway and fails.
            val deadline = System.currentTimeMillis() + 20_000
            while (ours().none { it.name == "processPayment" } && System.currentTimeMillis() < deadline) Thread.sleep(100)
            // Each operation is traced once under its name. A success is tagged "success"; a
            // failure is tagged with its error code, here PROCESS_INVALID_PAYMENT_INTENT.
            assertEquals(
                listOf("discoverReaders success", "connectReader success", "createPaymentIntent success", "processPayment PROCESS_INVALID_PAYMENT_INTENT"),
                ours().map { "${it.name} ${it.tags["result"]}" }
            )
        } finally {
            System.clearProperty(EnvironmentProvider.GATOR_URL_PROPERTY)
            logService.close()
        }
    }

    @Test
    fun cancelPaymentIntentCancelsOnlyAnUnpaidIntent() {
        sdk.firstReader()
        val open = newIntent()
        call<PaymentIntent> { terminal.cancelPaymentIntent(open, it) }
        assertEquals("canceled", stored(open.id)["status"])
        val paid = paid()
        // Canceling an intent that has already been paid goes to the API and fails there, so the
        // code is STRIPE_API_ERROR rather than a local check.
        assertEquals(TerminalErrorCode.STRIPE_API_ERROR, error { terminal.cancelPaymentIntent(paid, it) })
    }

    @Test
    fun refundIsProcessedOnlyStraightAfterItsCollection() {
        sdk.firstReader()
        val intent = paid()
        val charge = sdk.server.charges(stored(intent.id)).last()
        // processRefund before collectRefundPaymentMethod is rejected with UNEXPECTED_OPERATION. A
        // refund of 400 out of the 1000 charge then shows up as amount_refunded 400L on the
        // charge's stored map.
        assertEquals(TerminalErrorCode.UNEXPECTED_OPERATION, error { terminal.processRefund(it) })
        call<Unit> { terminal.collectRefundPaymentMethod(RefundParameters(charge["id"] as String, 400, "usd"), it) }
        call<Any> { terminal.processRefund(it) }
        assertEquals(400L, charge["amount_refunded"])
    }

    @Test
    fun setupIntentNeedsConsentThenIsConfirmedOrCanceled() {
        sdk.firstReader()
        val intent = call<SetupIntent> { terminal.createSetupIntent(SetupIntentParameters(), it) }
        // With false as the consent argument, collection stops with CUSTOMER_CONSENT_REQUIRED. The
        // same intent then succeeds with true.
        assertEquals(TerminalErrorCode.CUSTOMER_CONSENT_REQUIRED, error { terminal.collectSetupIntentPaymentMethod(intent, false, it) })
        call<SetupIntent> { terminal.collectSetupIntentPaymentMethod(intent, true, it) }
        call<SetupIntent> { terminal.confirmSetupIntent(intent, it) }
        assertEquals("succeeded", stored(intent.id)["status"])
        val other = call<SetupIntent> { terminal.createSetupIntent(SetupIntentParameters(), it) }
        // A second, uncollected intent is retrieved by id and canceled, leaving the first one
        // succeeded.
        assertEquals(other.id, call<SetupIntent> { terminal.retrieveSetupIntent(other.id, it) }.id)
        call<SetupIntent> { terminal.cancelSetupIntent(other, SetupIntentCancellationParameters(), it) }
        assertEquals("canceled", stored(other.id)["status"])
    }

    @Test
    fun confirmSetupIntentWithoutACardFails() {
        sdk.firstReader()
        val intent = call<SetupIntent> { terminal.createSetupIntent(SetupIntentParameters(), it) }
        // Confirming an intent that has had no payment method collected fails with
        // UNEXPECTED_OPERATION.
        assertEquals(TerminalErrorCode.UNEXPECTED_OPERATION, error { terminal.confirmSetupIntent(intent, it) })
    }

    @Test
    fun readerDisplayNeedsAReader() {
        val cart = Cart("usd", 0, 500, emptyList())
        // Without a connected reader the display call fails. After firstReader, both setting and
        // clearing the display succeed.
        assertEquals(TerminalErrorCode.NOT_CONNECTED_TO_READER, error { terminal.setReaderDisplay(cart, it) })
        sdk.firstReader()
        call<Unit> { terminal.setReaderDisplay(cart, it) }
        call<Unit> { terminal.clearReaderDisplay(it) }
    }

    @Test
    fun readReusableCardMakesAPaymentMethod() {
        sdk.firstReader()
        val method = call<PaymentMethod> { terminal.readReusableCard(ReadReusableCardParameters(), it) }
        // The stub stores the card read as a card_present payment method whose card_present field
        // holds only last4 4242.
        assertEquals("card_present", stored(method.id)["type"])
        assertEquals(mapOf("last4" to "4242"), stored(method.id)["card_present"])
    }

    @Test
    fun listLocationsUsesACachedConnectionToken() {
        // Counts the connection-token requests the stub has received. There is exactly one across
        // both listLocations calls, so the second call reuses the token fetched for the first. No
        // reader is connected here.
        val tokens = { sdk.server.requests.count { it == "POST /v1/terminal/connection_tokens" } }
        assertEquals(listOf(sdk.location["id"]), call<List<Location>> { terminal.listLocations(ListLocationsParameters(), it) }.map { it.id })
        call<List<Location>> { terminal.listLocations(ListLocationsParameters(), it) }
        assertEquals(1, tokens())
    }

    @Test
    fun installAvailableUpdateInstallsAndReportsThroughTheReaderListener() {
        // installAvailableUpdate takes no callback. When not connected it throws the
        // TerminalException directly, and runCatching catches it to read the code.
        assertEquals(TerminalErrorCode.NOT_CONNECTED_TO_READER, runCatching { terminal.installAvailableUpdate() }
            .exceptionOrNull().let { (it as TerminalException).errorCode })
        val reader = sdk.firstReader()
        // Drops the "available 1.00.01" event recorded at connect, so the polls below see only
        // install events.
        sdk.readerEvents.clear()
        terminal.installAvailableUpdate()
        // Each poll waits up to 5 s and returns null on timeout, which fails the equality. The
        // install starts and finishes at 1.00.01.
        assertEquals("installing 1.00.01", sdk.readerEvents.poll(5, TimeUnit.SECONDS))
        assertEquals("installed 1.00.01 ok", sdk.readerEvents.poll(5, TimeUnit.SECONDS))
        assertEquals("1.00.01", reader.softwareVersion)
        assertNull(reader.availableUpdate)
        // With no update left, a second install still reports completion, with a null version.
        terminal.installAvailableUpdate()
        assertEquals("installed null ok", sdk.readerEvents.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun disconnectEndsTheConnection() {
        sdk.firstReader()
        call<Unit> { terminal.disconnectReader(it) }
        assertNull(terminal.getConnectedReader())
        assertEquals(ConnectionStatus.NOT_CONNECTED, terminal.getConnectionStatus())
        // After disconnecting, payment status drops back to NOT_READY, along with no reader and
        // NOT_CONNECTED.
        assertEquals(PaymentStatus.NOT_READY, terminal.getPaymentStatus())
    }

    @Test
    fun operationsRunOneAtATimeInCallOrder() {
        sdk.firstReader()
        val intent = newIntent()
        // Synchronized so the callback's add and the test's read cannot race if they run on
        // different threads.
        val order = Collections.synchronizedList(mutableListOf<String>())
        terminal.collectPaymentMethod(intent, object : PaymentIntentCallback {
            override fun onSuccess(intent: PaymentIntent) { order += "collect" }
            override fun onFailure(e: TerminalException) { order += "collect failed" }
        })
        // collect is started without waiting. Because "collect" is already recorded once the
        // display call has returned, the display call ran only after the collect finished.
        call<Unit> { terminal.setReaderDisplay(Cart("usd", 0, 1, emptyList()), it) }
        assertEquals(listOf("collect"), order.toList())
    }

    @Test
    fun cancelingARunningCollectStopsIt() {
        sdk.firstReader()
        val intent = newIntent()
        // Clears earlier statuses so the poll below waits for the status caused by this collect.
        sdk.paymentStatuses.clear()
        val collect = Done()
        val cancelable = terminal.collectPaymentMethod(intent, collect)
        // Waits until the collect is running and waiting for input, so the cancel below stops a
        // started operation rather than a queued one.
        assertEquals(PaymentStatus.WAITING_FOR_INPUT, sdk.paymentStatuses.poll(5, TimeUnit.SECONDS))
        call<Unit> { cancelable.cancel(it) }
        assertEquals(TerminalErrorCode.CANCELED, collect.error())
        assertEquals(PaymentStatus.READY, terminal.getPaymentStatus())
        // After the cancel the same intent can be collected again.
        call<PaymentIntent> { terminal.collectPaymentMethod(intent, it) }
    }

    @Test
    fun cancelingBeforeTheStartFinishesTheOperationAndLeavesTheRunningOne() {
        sdk.firstReader()
        val first = newIntent()
        val second = newIntent()
        // The first collect is started and not waited on. The second one is issued behind it, and
        // is canceled before it starts.
        val running = Done().also { terminal.collectPaymentMethod(first, it) }
        val queued = Done()
        val cancelable = terminal.collectPaymentMethod(second, queued)
        val cancels = mutableListOf<String>()
        cancelable.cancel(object : com.stripe.stripeterminal.external.callable.Callback {
            override fun onSuccess() { cancels += "success" }
            override fun onFailure(e: TerminalException) { cancels += e.errorCode.name }
        })
        // The running collect finishes with its own intent. Only the queued one fails with
        // CANCELED, and the cancel callback reports success once.
        assertEquals(first, running.get<PaymentIntent>())
        assertEquals(TerminalErrorCode.CANCELED, queued.error())
        assertEquals(listOf("success"), cancels)
        call<PaymentIntent> { terminal.processPayment(first, it) }
        assertEquals("succeeded", stored(first.id)["status"])
    }

    @Test
    fun anExpiredSessionDisconnectsAndTheNextConnectOpensANewOne() {
        sdk.firstReader()
        val intent = newIntent()
        // expireSessions makes the stub reject the current session. The next API call fails with
        // SESSION_EXPIRED and the terminal disconnects itself.
        sdk.server.expireSessions()
        assertEquals(TerminalErrorCode.SESSION_EXPIRED, error { terminal.cancelPaymentIntent(intent, it) })
        assertEquals(ConnectionStatus.NOT_CONNECTED, terminal.getConnectionStatus())
        // A new connect opens a fresh session, and canceling the intent created under the old
        // session then succeeds.
        sdk.firstReader()
        call<PaymentIntent> { terminal.cancelPaymentIntent(intent, it) }
        assertEquals("canceled", stored(intent.id)["status"])
    }
}
