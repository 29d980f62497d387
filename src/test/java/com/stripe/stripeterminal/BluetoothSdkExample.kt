package com.stripe.stripeterminal

import com.stripe.bbpos.bbdevice.BBDeviceController.Card
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.TerminalException
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The SDK on a Bluetooth reader found by scanning, against the REST and update stand-ins,
 * printing each result and the transaction state machine's states: `mvn test -Dtest=BluetoothSdkExample`.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothSdkExample {
    @Test
    fun run() = BluetoothHost().use { host ->
        val chipper = host.reader("00:11:22:33:44:55", "CHP2X-0001")
        host.updates.release("1.00.01", System.currentTimeMillis() + 86_400_000)
        val sdk = Sdk()
        val terminal = sdk.terminal
        fun result(done: Done) = try {
            when (val r = done.get<Any?>()) {
                is PaymentIntent -> "PaymentIntent ${r.id} ${r.amount} ${r.currency}"
                is Refund -> "Refund ${r.id}"
                else -> "ok"
            }
        } catch (e: TerminalException) {
            "failed ${e.errorCode}: ${e.errorMessage}"
        }
        fun step(name: String, last: String?, call: (Done) -> Unit) {
            val done = Done().also(call)
            println("$name -> ${result(done)}; states ${host.moves(last)}")
        }
        /** Collects with [card] inserted once the reader waits for it. */
        fun collect(name: String, card: Card, call: (Done) -> Unit) = step(name, "REMOVE") {
            sdk.paymentStatuses.clear()
            call(it)
            while (sdk.paymentStatuses.poll(5, TimeUnit.SECONDS) != PaymentStatus.WAITING_FOR_INPUT) Unit
            chipper.insert(card)
        }
        fun removeCard() {
            chipper.remove()
            println("card removed -> states ${host.moves("EMPTY")}")
        }

        val (readers, discovery) = sdk.discover(DiscoveryConfiguration(DiscoveryMethod.BLUETOOTH_SCAN))
        println("discovered -> ${readers.joinToString { "${it.deviceType} ${it.id}" }}")
        val reader = sdk.connect(readers.first())
        println("discoverReaders -> ${result(discovery)}")
        println("connectReader -> ${reader.deviceType} ${reader.id}, events ${sdk.readerEvents}; states ${host.moves("EMPTY")}")

        // A card with two applications and a PIN: the reader asks for both.
        val card = Card("4242424242424242", applications = listOf("A0000000031010", "A0000000032010"), pin = "1234")
        val intent = Done().also { terminal.createPaymentIntent(PaymentIntentParameters(1500, "usd"), it) }.get<PaymentIntent>()
        collect("collectPaymentMethod", card) { terminal.collectPaymentMethod(intent, it) }
        step("processPayment", null) { terminal.processPayment(intent, it) }
        val charge = sdk.server.charges(sdk.server.objects.getValue(intent.id)).last()
        println("charge -> ${charge["id"]} ${charge["status"]}, card's answer ${charge["emv_sca_data"]}")
        removeCard()

        collect("collectRefundPaymentMethod", card) {
            terminal.collectRefundPaymentMethod(RefundParameters(charge["id"] as String, 500, "usd"), it)
        }
        step("processRefund", null) { terminal.processRefund(it) }
        removeCard()

        terminal.installAvailableUpdate()
        while (sdk.readerEvents.none { it.startsWith("installed") }) Thread.sleep(20)
        println("installAvailableUpdate -> ${sdk.readerEvents}, reader runs ${chipper.firmwareVersion}; states ${host.moves("EMPTY")}")

        val toCancel = Done().also { terminal.createPaymentIntent(PaymentIntentParameters(900, "usd"), it) }.get<PaymentIntent>()
        sdk.paymentStatuses.clear()
        val collect = Done()
        val cancelable = terminal.collectPaymentMethod(toCancel, collect)
        while (sdk.paymentStatuses.poll(5, TimeUnit.SECONDS) != PaymentStatus.WAITING_FOR_INPUT) Unit
        step("cancel a running collectPaymentMethod", "EMPTY") { cancelable.cancel(it) }
        println("collectPaymentMethod after cancel -> ${result(collect)}")

        collect("collectPaymentMethod with a card that doesn't work", Card("4000000000000002", working = false)) {
            terminal.collectPaymentMethod(toCancel, it)
        }
        removeCard()

        step("disconnectReader", "EMPTY") { terminal.disconnectReader(it) }
        println("status -> ${terminal.getConnectionStatus()} ${terminal.getPaymentStatus()}")
        sdk.close()
    }
}
