/*
 * Runs one scripted session on each of the device's own readers and prints the outcome of every
 * call instead of asserting it. NFC is turned on and a built-in reader is registered; then, for
 * LOCAL_MOBILE and then EMBEDDED, the inner run discovers and connects the single reader found,
 * pays 1500 usd with a presented card, runs a reader-specific extra, cancels a collect mid-wait
 * and disconnects. The local step helper turns each callback call into a printed line and returns
 * either its result or the TerminalException, so a failed call does not stop the script.
 */
package com.stripe.stripeterminal

import com.stripe.bbpos.bbdevice.BBDeviceController.Card
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stubs.device.ContactlessKernel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The SDK, started with Terminal.start, on this device's own readers: the local mobile reader (a
 * card tapped on the NFC kernel's stand-in) and the built-in reader (a card inserted in its
 * stand-in), against the REST stand-in, printing each result: `mvn test -Dtest=LocalReaderExample`.
 */
@RunWith(RobolectricTestRunner::class)
class LocalReaderExample {
    @Test
    fun run() {
        nfcOn()
        // The returned reader is kept so the EMBEDDED pass can present a card through it.
        val builtIn = builtInReader("WSC-0001")
        val sdk = Sdk()
        val terminal = sdk.terminal
        fun step(name: String, call: (Done) -> Unit): Any? {
            // Done.get rethrows the callback's TerminalException, and catching it here makes the
            // failure the printed result. Any other exception, such as the TimeoutException from
            // Done's ten-second wait, still escapes and ends the run.
            val result = try { Done().also(call).get<Any?>() } catch (e: TerminalException) { e }
            println("$name -> " + when (result) {
                is PaymentIntent -> "PaymentIntent ${result.id} ${result.amount} ${result.currency}"
                is TerminalException -> "failed ${result.errorCode}: ${result.errorMessage}"
                else -> "ok"
            })
            return result
        }
        // If creation failed, step returns the TerminalException and this cast throws
        // ClassCastException.
        fun intent() =
            step("createPaymentIntent") { terminal.createPaymentIntent(PaymentIntentParameters(1500, "usd"), it) } as PaymentIntent

        /** Connects the reader [method] finds, pays by a card [present]ed to it, runs [more], cancels a collect, disconnects. */
        fun run(method: DiscoveryMethod, present: (Card) -> Unit, more: () -> Unit) {
            // The discovery's own Done is ignored; only the first reader list delivered to the
            // listener is used.
            val (readers, _) = sdk.discover(DiscoveryConfiguration(method))
            println("$method: discovered -> ${readers.joinToString { "${it.deviceType} ${it.id}" }}")
            // single() throws unless discovery reported exactly one reader.
            val reader = sdk.connect(readers.single())
            println("connectReader -> ${reader.deviceType} ${reader.id}, ${terminal.getConnectionStatus()}")
            val intent = intent()
            // The card is presented before the collect is started, not during it.
            present(Card("4242424242424242"))
            step("collectPaymentMethod") { terminal.collectPaymentMethod(intent, it) }
            step("processPayment") { terminal.processPayment(intent, it) }
            // Looks up the server's stored object for the intent's id and requires exactly one
            // charge against it.
            val charge = sdk.server.charges(sdk.server.objects.getValue(intent.id)).single()
            println("charge -> ${charge["id"]} ${charge["status"]}, card's answer ${charge["emv_sca_data"] ?: "not sent on (a tapped card)"}")
            more()

            val toCancel = intent()
            // Clearing first makes the loop below wait for a status raised by this collect, not
            // one left over from the payment above.
            sdk.paymentStatuses.clear()
            val collect = Done()
            // The collect is left running; its Done is read only after the cancel.
            val cancelable = terminal.collectPaymentMethod(toCancel, collect)
            // poll returns null after five seconds without a status, and null also keeps the loop
            // going, so it spins until WAITING_FOR_INPUT arrives and has no overall deadline.
            while (sdk.paymentStatuses.poll(5, TimeUnit.SECONDS) != PaymentStatus.WAITING_FOR_INPUT) Unit
            step("cancel a running collectPaymentMethod") { cancelable.cancel(it) }
            // error() throws AssertionError if the canceled collect succeeded instead of failing.
            println("collectPaymentMethod after cancel -> failed ${collect.error()}")
            step("disconnectReader") { terminal.disconnectReader(it) }
            println("status -> ${terminal.getConnectionStatus()} ${terminal.getPaymentStatus()}")
        }

        // The local mobile extra creates a setup intent and tries to confirm it, printing the
        // outcome; the cast fails if creation itself failed.
        run(DiscoveryMethod.LOCAL_MOBILE, ContactlessKernel::tap) {
            val setupIntent = step("createSetupIntent") { terminal.createSetupIntent(SetupIntentParameters(), it) }
            step("confirmSetupIntent (refused on a local mobile reader)") { terminal.confirmSetupIntent(setupIntent as SetupIntent, it) }
        }
        // The embedded pass presents cards through the reader registered above, and its extra
        // processes an intent no card was collected for, printing what the SDK answers.
        run(DiscoveryMethod.EMBEDDED, builtIn::present) {
            val uncollected = intent()
            step("processPayment of an intent no card was collected for (a mistake)") { terminal.processPayment(uncollected, it) }
        }
        // Sdk.close only closes the server.
        sdk.close()
    }
}
