/*
 * Tests internet-connected and handoff readers through InternetReaders, which supplies the Sdk, a
 * location id, discovered readers and a reader object whose received calls and collecting state
 * the tests inspect. The connect helper returns its Done unawaited, so each test chooses get for a
 * connect that must succeed or error() for one that must fail. Card data is fed with
 * env.reader.presentCard before collectPaymentMethod. After processPayment the tests read the
 * intent's status from sdk.server.objects and the calls the reader received.
 */
package com.stripe.stripeterminal

import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stubs.reader.HandoffReaderProvider
import java.util.concurrent.CompletableFuture
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteReaderTest {
    /**
     * A new InternetReaders per test instance; close tears it down after each test.
     */
    private val env = InternetReaders()
    private val terminal = env.sdk.terminal

    @After
    fun close() = env.close()

    /**
     * Returns the Done without waiting, so callers pick get<Reader> for success or error() for an
     * expected failure.
     */
    private fun connect(reader: Reader) = Done().also {
        terminal.connectReader(reader, ConnectionConfiguration(env.locationId), it, env.sdk.readerListener)
    }

    private fun intent(amount: Long) =
        Done().also { terminal.createPaymentIntent(PaymentIntentParameters(amount, "usd"), it) }.get<PaymentIntent>()

    @Test
    fun internetReaderActivatesCollectsAndConfirmsAPayment() {
        val reader = connect(env.discover()[0]).get<Reader>()
        // The connected reader's id must equal the id the server stored for the object with
        // serial_number WSC-0001.
        assertEquals(env.sdk.server.objects.values.first { it["serial_number"] == "WSC-0001" }["id"], reader.id)
        val intent = intent(1500)
        env.reader.presentCard("5F2A020840")
        Done().also { terminal.collectPaymentMethod(intent, it) }.get<Any?>()
        Done().also { terminal.processPayment(intent, it) }.get<PaymentIntent>()
        assertEquals("succeeded", env.sdk.server.objects.getValue(intent.id)["status"])
        // The reader must have received exactly these three calls, in this order, from connect,
        // collect and process.
        assertEquals(listOf("ActivateTerminal", "CollectPaymentMethod", "ConfirmPayment"), env.reader.calls)
    }

    @Test
    fun readerFailuresReachTheCaller() {
        // A reader that does not answer: the activation fails and the connection is dropped.
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, connect(env.discover()[1]).error())
        // The failed activation leaves the Terminal NOT_CONNECTED, so the next connect starts from
        // a clean state.
        assertEquals(ConnectionStatus.NOT_CONNECTED, terminal.getConnectionStatus())

        // Reconnects on the same Terminal through the reader at index 0.
        connect(env.discover()[0]).get<Reader>()
        // A card the issuer declines.
        env.sdk.server.declinedCards["0999"] = "card_declined"
        val declined = intent(700)
        env.reader.presentCard("5A020999")
        // The collect itself still succeeds; the decline only appears when processPayment fails.
        Done().also { terminal.collectPaymentMethod(declined, it) }.get<Any?>()
        assertEquals(TerminalErrorCode.DECLINED_BY_STRIPE_API, Done().also { terminal.processPayment(declined, it) }.error())

        // A setup intent collect canceled while the reader waits for a card.
        val setupIntent = Done().also { terminal.createSetupIntent(SetupIntentParameters(), it) }.get<SetupIntent>()
        val collect = Done()
        // true is passed as the consent flag; the Done is kept to read the cancellation result
        // later.
        val cancelable = terminal.collectSetupIntentPaymentMethod(setupIntent, true, collect)
        // Polls every 10 ms until the reader reports a collect in progress, so the cancel arrives
        // while it waits; there is no deadline.
        while (env.reader.collecting == null) Thread.sleep(10)
        Done().also { cancelable.cancel(it) }.get<Any?>()
        assertEquals(TerminalErrorCode.CANCELED, collect.error())
        // The cancel must be the last call the reader received.
        assertEquals("CancelSetupIntentPaymentMethod", env.reader.calls.last())
    }

    @Test
    fun handoffReaderAppMakesAndConfirmsAPayment() {
        // Registers HandoffReaderProvider under its authority and points it at the same reader
        // object, so HANDOFF discovery and the later calls reach env.reader.
        Robolectric.setupContentProvider(HandoffReaderProvider::class.java, HandoffReaderProvider.AUTHORITY).reader = env.reader
        val found = CompletableFuture<List<Reader>>()
        // Waits for discovery's own callback too, so discovery has finished before connecting.
        Done().also {
            terminal.discoverReaders(DiscoveryConfiguration(DiscoveryMethod.HANDOFF), object : DiscoveryListener {
                override fun onUpdateDiscoveredReaders(readers: List<Reader>) { found.complete(readers) }
            }, it)
        }.get<Any?>()
        // The single handoff reader's id is WSC-0001.
        assertEquals("WSC-0001", found.get().single().id)
        connect(found.get().single()).get<Reader>()
        val intent = intent(1200)
        env.reader.presentCard("5F2A020840")
        Done().also { terminal.collectPaymentMethod(intent, it) }.get<Any?>()
        Done().also { terminal.processPayment(intent, it) }.get<PaymentIntent>()
        assertEquals("succeeded", env.sdk.server.objects.getValue(intent.id)["status"])
    }

    @Test
    fun readersThisDeviceLacksAreNotFound() {
        // Any reader list the listener reports must be empty; the Done is returned unawaited.
        fun discover(method: DiscoveryMethod) = Done().also {
            terminal.discoverReaders(DiscoveryConfiguration(method), object : DiscoveryListener {
                override fun onUpdateDiscoveredReaders(readers: List<Reader>) = assertEquals(emptyList<Reader>(), readers)
            }, it)
        }
        // With no HandoffReaderProvider set up in this test, HANDOFF discovery still completes
        // successfully.
        discover(DiscoveryMethod.HANDOFF).get<Any?>()
        // Without nfcOn or a registered built-in reader, both device-local methods fail with
        // UNSUPPORTED_OPERATION.
        assertEquals(TerminalErrorCode.UNSUPPORTED_OPERATION, discover(DiscoveryMethod.LOCAL_MOBILE).error())
        assertEquals(TerminalErrorCode.UNSUPPORTED_OPERATION, discover(DiscoveryMethod.EMBEDDED).error())
    }
}
