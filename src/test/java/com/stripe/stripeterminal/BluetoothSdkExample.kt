/*
 * Walks one session through the SDK on a scanned Bluetooth reader and prints every step. The steps
 * are a payment with language and account selection, a refund, a firmware update, a canceled
 * collect, a failing card, a swipe, a decline, a PIN retry and a disconnect. step waits for each
 * call's result, then for the given state in host.moves, and drains the listener events. Both
 * host.moves and heard consume what they return, so each printed line shows only that step's
 * states and events. host.use closes the update server and the reader table even if a step throws.
 */
package com.stripe.stripeterminal

import com.stripe.bbpos.bbdevice.BBDeviceController.Card
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.TerminalException
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SDK on a Bluetooth reader found by scanning, against the REST and update stand-ins,
 * printing each result, the transaction state machine's states and what the app's reader listener
 * heard: `mvn test -Dtest=BluetoothSdkExample`.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothSdkExample {
    @Test
    fun run() = BluetoothHost().use { host ->
        val chipper = host.reader("00:11:22:33:44:55", "CHP2X-0001")
        // Publishes firmware 1.00.01, newer than the reader's 1.00.00, with a timestamp 86,400,000
        // ms (one day) after now, so installAvailableUpdate has something to install.
        host.updates.release("1.00.01", System.currentTimeMillis() + 86_400_000)
        val sdk = Sdk()
        val terminal = sdk.terminal
        // Blocks on the Done and turns a TerminalException into a printed line instead of ending
        // the run.
        fun result(done: Done) = try {
            when (val r = done.get<Any?>()) {
                is PaymentIntent -> "PaymentIntent ${r.id} ${r.amount} ${r.currency}"
                is Refund -> "Refund ${r.id}"
                else -> "ok"
            }
        } catch (e: TerminalException) {
            "failed ${e.errorCode}: ${e.errorMessage}"
        }
        /** What the app's reader listener heard since the last call. */
        fun heard() = generateSequence { sdk.readerEvents.poll() }.toList()
        // Looks at the queue without consuming it and has no timeout. Because heard drains the
        // queue after every step, each call waits for a fresh input request.
        fun awaitInput() {
            while (sdk.readerEvents.none { it.startsWith("ReaderInputOptions") }) Thread.sleep(20)
        }
        // The Done exists before call runs, so result blocks until the call finishes. A null last
        // makes host.moves return at once with whatever was logged.
        fun step(name: String, last: String?, call: (Done) -> Unit) {
            val done = Done().also(call)
            println("$name -> ${result(done)}; states ${host.moves(last)}; listener ${heard()}")
        }
        /** Collects with [card] inserted (or swiped) once the reader waits for it. */
        fun collect(
            name: String, card: Card, last: String = "REMOVE", present: (Card) -> Unit = chipper::insert, call: (Done) -> Unit
        ) = step(name, last) {
            // Starts the call, waits for the reader to ask for input, then presents the card, all
            // inside step, so the result is read only after the card is in.
            call(it)
            awaitInput()
            present(card)
        }
        fun removeCard() {
            chipper.remove()
            println("card removed -> states ${host.moves("EMPTY")}; listener ${heard()}")
        }
        fun intent(amount: Long) = Done().also { terminal.createPaymentIntent(PaymentIntentParameters(amount, "usd"), it) }.get<PaymentIntent>()
        fun charge(intent: PaymentIntent) = sdk.server.charges(sdk.server.objects.getValue(intent.id)).last()

        val (readers, discovery) = sdk.discover(DiscoveryConfiguration(DiscoveryMethod.BLUETOOTH_SCAN))
        println("discovered -> ${readers.joinToString { "${it.deviceType} ${it.id}" }}")
        // The discovery Done is printed only after connecting, once discovery has ended.
        val reader = sdk.connect(readers.first())
        println("discoverReaders -> ${result(discovery)}")
        println("connectReader -> ${reader.deviceType} ${reader.id}, events ${heard()}; states ${host.moves("EMPTY")}")

        // A card with two languages, applications and accounts: the card holder picks one of each.
        // The reader's battery runs low.
        val card = Card(
            "4242424242424242", listOf("A0000000031010", "A0000000032010"), languages = listOf("en", "fr"), accounts = listOf("10", "20")
        )
        val intent = intent(1500)
        // The battery is low only while the first collect runs.
        chipper.batteryLevel = 5
        collect("collectPaymentMethod", card) { terminal.collectPaymentMethod(intent, it) }
        chipper.batteryLevel = 100
        step("processPayment", null) { terminal.processPayment(intent, it) }
        val charge = charge(intent)
        println("charge -> ${charge["id"]} ${charge["status"]}, card's answer ${charge["emv_sca_data"]}")
        removeCard()

        collect("collectRefundPaymentMethod", card) {
            // Refunds 500 of the charge just made, with the same card presented.
            terminal.collectRefundPaymentMethod(RefundParameters(charge["id"] as String, 500, "usd"), it)
        }
        step("processRefund", null) { terminal.processRefund(it) }
        removeCard()

        // installAvailableUpdate takes no Done, so the loop waits for an "installed" listener
        // event instead.
        terminal.installAvailableUpdate()
        while (sdk.readerEvents.none { it.startsWith("installed") }) Thread.sleep(20)
        println("installAvailableUpdate -> ${heard()}, reader runs ${chipper.firmwareVersion}; states ${host.moves("EMPTY")}")

        val toCancel = intent(900)
        val collect = Done()
        // The collect's Done is kept so its outcome can be printed after the cancel step has
        // reached EMPTY.
        val cancelable = terminal.collectPaymentMethod(toCancel, collect)
        awaitInput()
        step("cancel a running collectPaymentMethod", "EMPTY") { cancelable.cancel(it) }
        println("collectPaymentMethod after cancel -> ${result(collect)}")

        // Reuses the intent left over from the canceled collect.
        collect("collectPaymentMethod with a card that doesn't work", Card("4000000000000002", working = false)) {
            terminal.collectPaymentMethod(toCancel, it)
        }
        removeCard()

        // A swiped card: its stripe is read at once, and nothing is left in the reader.
        collect("collectPaymentMethod by swipe", Card("5555555555554444"), "EMPTY", chipper::swipe) {
            terminal.collectPaymentMethod(toCancel, it)
        }
        step("processPayment", null) { terminal.processPayment(toCancel, it) }

        // A card the issuer declines, known by its number.
        val declined = intent(2000)
        sdk.server.declinedCards["4000000000009995"] = "card_declined"
        collect("collectPaymentMethod", Card("4000000000009995")) { terminal.collectPaymentMethod(declined, it) }
        step("processPayment with a declined card", null) { terminal.processPayment(declined, it) }
        println("charge -> ${charge(declined)["status"]} ${charge(declined)["failure_code"]}")
        removeCard()

        // A card the issuer asks a PIN of: collected again for the attempt, with the PIN entered.
        val pinCard = Card("4000002500003155", pin = "1234")
        val withPin = intent(2500)
        // Keys the decline by the card's own number, so only this card gets a PIN request.
        sdk.server.declinedCards[pinCard.pan] = "online_or_offline_pin_required"
        collect("collectPaymentMethod", pinCard) { terminal.collectPaymentMethod(withPin, it) }
        step("processPayment without a PIN", null) { terminal.processPayment(withPin, it) }
        println("charge -> ${charge(withPin)["status"]} ${charge(withPin)["failure_code"]}")
        removeCard()
        collect("collectPaymentMethod for the PIN", pinCard) { terminal.collectPaymentMethod(withPin, it) }
        step("processPayment with the PIN", null) { terminal.processPayment(withPin, it) }
        removeCard()

        step("disconnectReader", "EMPTY") { terminal.disconnectReader(it) }
        println("status -> ${terminal.getConnectionStatus()} ${terminal.getPaymentStatus()}")
        // The SDK closes inside the use block; use then closes the host.
        sdk.close()
    }
}
