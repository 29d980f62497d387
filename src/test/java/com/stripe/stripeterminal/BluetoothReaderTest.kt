/*
 * Runs card payments end to end on a Bluetooth reader under Robolectric. BluetoothHost supplies
 * the adapter, the scanned reader and the update service, while Sdk provides the terminal, the
 * REST server and the reader-listener events. Each test connects first, then uses collect to start
 * a collection and present a card once the listener reports input options. Tests check the state
 * names the transaction state machine logged, and the charge the REST server recorded. host.moves
 * clears the log on every call, so each expected list holds only the states reached since the
 * previous call.
 */
package com.stripe.stripeterminal

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import com.stripe.bbpos.bbdevice.BBDeviceController.Card
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A Bluetooth reader driven through the SDK, the transaction state machine and the reader's stand-in. */
@RunWith(RobolectricTestRunner::class)
class BluetoothReaderTest {
    /**
     * These fields are built per test, so each test gets a fresh host with this one reader
     * registered and advertised before the SDK is created.
     */
    private val host = BluetoothHost()
    private val chipper = host.reader("00:11:22:33:44:55", "CHP2X-0001")
    private val sdk = Sdk()

    @After
    fun tearDown() {
        sdk.close()
        host.close()
    }

    private fun connect() {
        // single() requires discovery to have found exactly one reader. Waiting for EMPTY confirms
        // the connection has settled and clears the log, so later assertions start clean.
        sdk.connect(sdk.discover(DiscoveryConfiguration(DiscoveryMethod.BLUETOOTH_SCAN)).first.single())
        host.moves("EMPTY")
    }

    /** Starts collecting for [intent] (a new one by default) and inserts (or [present]s) [card] once the reader waits for it. */
    private fun collect(
        card: Card,
        intent: PaymentIntent = Done().also { sdk.terminal.createPaymentIntent(PaymentIntentParameters(1500, "usd"), it) }.get(),
        present: (Card) -> Unit = chipper::insert
    ): Pair<PaymentIntent, Done> {
        // The count of ReaderInputOptions events is taken before the collect starts. A later rise
        // in that count means the reader is now asking for this card.
        fun inputs() = sdk.readerEvents.count { it.startsWith("ReaderInputOptions") }
        val waited = inputs()
        val done = Done().also { sdk.terminal.collectPaymentMethod(intent, it) }
        // Sleeps 20 ms per turn while no new input request has appeared, for up to 250 turns
        // (about 5 seconds). The card is presented afterwards whether or not a request arrived.
        repeat(250) { if (inputs() == waited) Thread.sleep(20) }
        present(card)
        return intent to done
    }

    /**
     * Looks up the intent on the REST server and takes its latest charge, so after a retried
     * collect this reflects the newest attempt.
     */
    private fun charge(intent: PaymentIntent) = sdk.server.charges(sdk.server.objects.getValue(intent.id)).last()

    private fun process(intent: PaymentIntent) = Done().also { sdk.terminal.processPayment(intent, it) }

    /**
     * Waiting for EMPTY also empties the state log before the next step.
     */
    private fun removeCard() {
        chipper.remove()
        host.moves("EMPTY")
    }

    @Test
    fun paymentCollectedByCardRunsThroughTheMachineAndTheIssuersAnswerReachesTheCard() {
        connect()
        val (intent, collected) = collect(Card("4242424242424242"))
        collected.get<Any?>()
        // The machine already asks for the card's removal before the app calls processPayment.
        assertEquals(listOf("COLLECT", "PAYMENT_PROCESSING", "PAYMENT_COMPLETE", "REMOVE"), host.moves("REMOVE"))
        Done().also { sdk.terminal.processPayment(intent, it) }.get<PaymentIntent>()
        assertEquals("succeeded", charge(intent)["status"])
        assertEquals(true, charge(intent)["second_generation_success"])
        // With the machine already at REMOVE, pulling the card adds only EMPTY.
        chipper.remove()
        assertEquals(listOf("EMPTY"), host.moves("EMPTY"))
    }

    @Test
    fun cardRemovedBeforeTheIssuersAnswerIsReportedAbsent() {
        connect()
        val (intent, collected) = collect(Card("4242424242424242"))
        collected.get<Any?>()
        // The card leaves before processPayment, so the recorded charge fails with card_absent.
        // processPayment's own outcome is ignored here; only the charge is checked.
        chipper.remove()
        assertEquals(listOf("COLLECT", "PAYMENT_PROCESSING", "PAYMENT_COMPLETE", "REMOVE", "EMPTY"), host.moves("EMPTY"))
        runCatching { Done().also { sdk.terminal.processPayment(intent, it) }.get<Any?>() }
        assertEquals("card_absent", charge(intent)["rejection_reason"])
        assertEquals("failed", charge(intent)["status"])
    }

    @Test
    fun cardThatDoesNotWorkFailsTheCollectAndMustBeRemoved() {
        connect()
        // A card built with working = false fails the collect with CARD_READ_FAILED, yet the
        // machine still ends at REMOVE and waits for the card to be pulled.
        val (_, collected) = collect(Card("4000000000000002", working = false))
        assertEquals(TerminalErrorCode.CARD_READ_FAILED, collected.error())
        assertEquals(listOf("COLLECT", "PAYMENT_PROCESSING", "PAYMENT_COMPLETE", "REMOVE"), host.moves("REMOVE"))
        chipper.remove()
        assertEquals(listOf("EMPTY"), host.moves("EMPTY"))
    }

    @Test
    fun appsReaderListenerHearsInputRequestsMessagesCardEventsAndALowBattery() {
        connect()
        // The level is 5 only during the first collect, so exactly one "low battery" event is
        // expected.
        chipper.batteryLevel = 5
        val (intent, collected) = collect(Card("4242424242424242"))
        collected.get<Any?>()
        process(intent).get<PaymentIntent>()
        removeCard()
        chipper.batteryLevel = 50
        collect(Card("4000000000000002", working = false)).second.error()
        removeCard()
        // The first collect with a working card ends in REMOVE_CARD; the second, with a failing
        // card, ends in RETRY_CARD. Each collect starts with the same input options.
        val input = "ReaderInputOptions(insert=true, swipe=true, tap=false)"
        assertEquals(
            listOf("low battery", input, "CARD_INSERTED", "display REMOVE_CARD", "CARD_REMOVED",
                input, "CARD_INSERTED", "display RETRY_CARD", "CARD_REMOVED"),
            sdk.readerEvents.toList()
        )
    }

    @Test
    fun swipedCardIsReadThroughTheMagstripeListenerAndPaidWithoutTheChip() {
        connect()
        // A swipe reads the stripe without the chip, so the machine cancels and empties with no
        // REMOVE step, and the charge has no second_generation_success.
        val (intent, collected) = collect(Card("5555555555554444"), present = chipper::swipe)
        collected.get<Any?>()
        assertEquals(listOf("COLLECT", "PAYMENT_PROCESSING", "PAYMENT_COMPLETE", "CANCELLED", "EMPTY"), host.moves("EMPTY"))
        process(intent).get<PaymentIntent>()
        assertEquals("succeeded", charge(intent)["status"])
        assertEquals(null, charge(intent)["second_generation_success"])
    }

    @Test
    fun apiDeclinesACardByItsNumberAndAsksAnotherForThePinWhichTheReaderTakesWhenCollectedAgain() {
        connect()
        // declinedCards maps a card number to the failure code the REST server answers with.
        sdk.server.declinedCards["4000000000009995"] = "card_declined"
        sdk.server.declinedCards["4000002500003155"] = "online_or_offline_pin_required"
        val (declined, first) = collect(Card("4000000000009995"))
        first.get<Any?>()
        assertEquals(TerminalErrorCode.DECLINED_BY_STRIPE_API, process(declined).error())
        assertEquals("card_declined", charge(declined)["failure_code"])
        removeCard()

        // The issuer asks this card for a PIN. After the first process fails, collecting again on
        // the same intent uses the card's PIN.
        val card = Card("4000002500003155", pin = "1234")
        val (intent, collected) = collect(card)
        collected.get<Any?>()
        assertEquals(TerminalErrorCode.DECLINED_BY_STRIPE_API, process(intent).error())
        removeCard()
        // The retry passes through CHARGE_ATTEMPT_SUMMARY and COLLECT_PAYMENT_PRESENT before
        // processing, and the payment then succeeds.
        collect(card, intent).second.get<Any?>()
        assertEquals(
            listOf("COLLECT", "CHARGE_ATTEMPT_SUMMARY", "COLLECT_PAYMENT_PRESENT", "PAYMENT_PROCESSING", "PAYMENT_COMPLETE", "REMOVE"),
            host.moves("REMOVE")
        )
        process(intent).get<PaymentIntent>()
        assertEquals("succeeded", charge(intent)["status"])
    }

    @Test
    fun cardOfferingSeveralLanguagesAndAccountsTakesTheMachineThroughBothSelections() {
        connect()
        // Two languages and two accounts each add a selection state, with PAYMENT_PROCESSING
        // between them.
        collect(Card("4242424242424242", languages = listOf("en", "fr"), accounts = listOf("10", "20"))).second.get<Any?>()
        assertEquals(
            listOf("COLLECT", "PAYMENT_PROCESSING", "LANGUAGE_SELECTION", "PAYMENT_PROCESSING", "ACCOUNT_SELECTION",
                "PAYMENT_PROCESSING", "PAYMENT_COMPLETE", "REMOVE"),
            host.moves("REMOVE")
        )
    }

    @Test
    fun cancelRightAfterTheCollectStartedStopsIt() {
        connect()
        val intent = Done().also { sdk.terminal.createPaymentIntent(PaymentIntentParameters(900, "usd"), it) }.get<PaymentIntent>()
        // The status callback can fire before collectPaymentMethod has returned its Cancelable.
        // cancelable.get() therefore blocks until the next statement completes the future.
        val cancelable = CompletableFuture<Cancelable>()
        val canceled = Done()
        // Cancels before the reader is set up for the card: the SDK waits for input, the reader not yet.
        sdk.onPaymentStatus = { if (it == PaymentStatus.WAITING_FOR_INPUT) cancelable.get().cancel(canceled) }
        val collected = Done().also { cancelable.complete(sdk.terminal.collectPaymentMethod(intent, it)) }
        canceled.get<Any?>()
        assertEquals(TerminalErrorCode.CANCELED, collected.error())
        assertEquals(listOf("COLLECT", "CANCELLED", "EMPTY"), host.moves("EMPTY"))
    }

    @Test
    fun discoveryListsOnlyDevicesNamedLikeReaders() {
        // A device whose name is not a reader name must not appear among the discovered readers.
        host.advertise("66:77:88:99:AA:BB", "Headphones")
        host.reader("00:11:22:33:44:66", "WP3-0002")
        val lists = LinkedBlockingQueue<List<Reader>>()
        sdk.terminal.discoverReaders(DiscoveryConfiguration(DiscoveryMethod.BLUETOOTH_SCAN), object : DiscoveryListener {
            override fun onUpdateDiscoveredReaders(readers: List<Reader>) { lists += readers }
        }, Done())
        // The first update is discarded. The second must list both readers, and no further update
        // may arrive within 100 ms.
        lists.poll(5, TimeUnit.SECONDS)
        assertEquals(listOf("CHP2X-0001", "WP3-0002"), lists.poll(5, TimeUnit.SECONDS)?.map { it.id })
        assertEquals(null, lists.poll(100, TimeUnit.MILLISECONDS))
    }

    @Test
    fun removingTheReadersPairingDisconnectsIt() {
        connect()
        // Sending BOND_NONE for the connected reader's device simulates removing its pairing.
        // Idling the main looper delivers the broadcast to the SDK's receiver.
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(chipper.address)
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("DISCONNECT", "CANCELLED", "EMPTY"), host.moves("EMPTY"))
        assertEquals(ConnectionStatus.NOT_CONNECTED, sdk.terminal.getConnectionStatus())
    }
}
