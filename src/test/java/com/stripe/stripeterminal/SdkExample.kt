/*
 * Walks one session on a simulated Bluetooth reader through most Terminal operations in a fixed
 * order and prints each result, with a LogServiceServer receiving the SDK's traces. The session
 * connects the first discovered reader, then runs payments, credential clearing, a refund, setup
 * intents, cancellations, reader display, locations, a software update and a reusable card read.
 * It ends with a disconnect and a bounded wait for a disconnectReader trace. step prints each
 * callback call through describe and returns either the result or the exception, so expected
 * failures such as processing before collecting are shown without ending the run.
 */
package com.stripe.stripeterminal

import com.stripe.core.environment.EnvironmentProvider
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.CartLineItem
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ListLocationsParameters
import com.stripe.stripeterminal.external.models.Location
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentMethod
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stubs.logservice.LogServiceServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The SDK on a simulated Bluetooth reader against the REST stand-in, printing each result:
 * `mvn test -Dtest=SdkExample`.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        val logService = LogServiceServer()
        // Set before the Sdk is built and cleared at the end of the run.
        System.setProperty(EnvironmentProvider.GATOR_URL_PROPERTY, logService.baseUrl)
        val sdk = Sdk()
        val terminal = sdk.terminal
        fun step(name: String, call: (Done) -> Unit): Any? {
            val done = Done()
            call(done)
            // Unlike the step in LocalReaderExample, any Exception is caught here, including
            // Done's timeout.
            val result = try {
                done.get<Any?>()
            } catch (e: Exception) {
                e
            }
            println("$name -> ${describe(result)}")
            return result
        }

        // The discovery Done is read only after connecting, to print how discovery ended.
        val (readers, discovery) = sdk.discover()
        println("discovered -> ${readers.joinToString { "${it.deviceType} ${it.id}" }}")
        val reader = sdk.connect(readers.first())
        println("discoverReaders -> ${describe(discovery.get<Any?>())}")
        // Prints the events readerListener recorded during the connect alongside the reader.
        println("connected -> ${describe(reader)} at ${reader.location?.id}, events ${sdk.readerEvents}")
        // A second connect while already connected, with an empty ConnectionConfiguration; its
        // outcome is printed.
        step("connect while connected") { terminal.connectReader(reader, ConnectionConfiguration(), it, sdk.readerListener) }

        val intent = step("createPaymentIntent") { terminal.createPaymentIntent(PaymentIntentParameters(1500, "usd"), it) } as PaymentIntent
        // Processing before any collect; whatever the SDK answers is printed.
        step("processPayment before collecting") { terminal.processPayment(intent, it) }
        step("collectPaymentMethod") { terminal.collectPaymentMethod(intent, it) }
        step("processPayment") { terminal.processPayment(intent, it) }
        step("retrievePaymentIntent") { terminal.retrievePaymentIntent(intent.id, it) }
        // Printed before and after clearCachedCredentials to compare the token the server last
        // received.
        println("  sent with ${sdk.server.tokens.last()}")
        terminal.clearCachedCredentials()
        step("clearCachedCredentials, then retrievePaymentIntent") { terminal.retrievePaymentIntent(intent.id, it) }
        println("  sent with ${sdk.server.tokens.last()}")

        // The refund targets the last charge the server recorded for the intent and asks for 500
        // of its 1500.
        val chargeId = sdk.server.charges(sdk.server.objects.getValue(intent.id)).last()["id"] as String
        step("collectRefundPaymentMethod") { terminal.collectRefundPaymentMethod(RefundParameters(chargeId, 500, "usd"), it) }
        step("processRefund") { terminal.processRefund(it) }

        val setupIntent = step("createSetupIntent") { terminal.createSetupIntent(SetupIntentParameters(), it) } as SetupIntent
        // The same setup intent is collected first without consent (false) and then with it.
        step("collectSetupIntentPaymentMethod without consent") { terminal.collectSetupIntentPaymentMethod(setupIntent, false, it) }
        step("collectSetupIntentPaymentMethod") { terminal.collectSetupIntentPaymentMethod(setupIntent, true, it) }
        step("confirmSetupIntent") { terminal.confirmSetupIntent(setupIntent, it) }

        // This second setup intent is created only to be retrieved and canceled, as the 700 usd
        // payment intent below is.
        val unused = step("createSetupIntent") { terminal.createSetupIntent(SetupIntentParameters(), it) } as SetupIntent
        step("retrieveSetupIntent") { terminal.retrieveSetupIntent(unused.id, it) }
        step("cancelSetupIntent") { terminal.cancelSetupIntent(unused, SetupIntentCancellationParameters(), it) }
        val abandoned = step("createPaymentIntent") { terminal.createPaymentIntent(PaymentIntentParameters(700, "usd"), it) } as PaymentIntent
        step("cancelPaymentIntent") { terminal.cancelPaymentIntent(abandoned, it) }

        val toCancel = step("createPaymentIntent") { terminal.createPaymentIntent(PaymentIntentParameters(900, "usd"), it) } as PaymentIntent
        // Clears earlier statuses so the check below sees only one raised by this collect.
        sdk.paymentStatuses.clear()
        val collect = Done()
        val cancelable: Cancelable = terminal.collectPaymentMethod(toCancel, collect)
        // Unlike the loops in LocalReaderExample, the very first status after the clear must be
        // WAITING_FOR_INPUT within five seconds; otherwise check throws IllegalStateException and
        // ends the run.
        check(sdk.paymentStatuses.poll(5, TimeUnit.SECONDS) == PaymentStatus.WAITING_FOR_INPUT)
        step("cancel a running collectPaymentMethod") { cancelable.cancel(it) }
        // runCatching keeps the run going either way; if the collect succeeded, exceptionOrNull
        // gives null and describe's else branch prints null.
        println("collectPaymentMethod after cancel -> ${describe(runCatching { collect.get<Any?>() }.exceptionOrNull())}")

        step("setReaderDisplay") {
            terminal.setReaderDisplay(Cart("usd", 80, 1080, listOf(CartLineItem("Coffee", 2, 500))), it)
        }
        step("clearReaderDisplay") { terminal.clearReaderDisplay(it) }
        step("listLocations") { terminal.listLocations(ListLocationsParameters(), it) }

        // takes no callback, so its progress is visible only through readerEvents.
        terminal.installAvailableUpdate()
        // Polls every 20 ms until an installed line appears, with no deadline.
        while (sdk.readerEvents.none { it.startsWith("installed") }) Thread.sleep(20)
        println("installAvailableUpdate -> ${sdk.readerEvents}, reader software ${terminal.getConnectedReader()?.softwareVersion}")

        // A read card leaves the payment status waiting for input, so it comes last.
        val method = step("readReusableCard") { terminal.readReusableCard(ReadReusableCardParameters(), it) } as PaymentMethod
        // Prints what the server stored under the PaymentMethod's id, or null if it holds nothing
        // there.
        println("  the API keeps ${sdk.server.objects[method.id]}")
        step("disconnectReader") { terminal.disconnectReader(it) }
        println("status -> ${terminal.getConnectionStatus()} ${terminal.getPaymentStatus()}")
        val deadline = System.currentTimeMillis() + 20_000
        // Log traces arrive asynchronously: this waits up to 20 seconds for a disconnectReader
        // trace, then prints whatever arrived, even if that trace never did.
        while (logService.events.none { it.name == "disconnectReader" } && System.currentTimeMillis() < deadline) Thread.sleep(100)
        println("log service traces -> ${logService.events.map { "${it.name} ${it.tags["result"]}" }}")
        System.clearProperty(EnvironmentProvider.GATOR_URL_PROPERTY)
        logService.close()
        sdk.close()
    }

    /**
     * Maps each result type a step can return to one line. The List branch casts to Location
     * because onSuccess(locations) is the only Done callback that completes with a list.
     */
    private fun describe(result: Any?): String = when (result) {
        is com.stripe.stripeterminal.external.models.TerminalException -> "failed ${result.errorCode}: ${result.errorMessage}"
        is PaymentIntent -> "PaymentIntent ${result.id} ${result.amount} ${result.currency}"
        is SetupIntent -> "SetupIntent ${result.id}"
        is Reader -> "Reader ${result.deviceType} ${result.id}"
        is Refund -> "Refund ${result.id}"
        is PaymentMethod -> "PaymentMethod ${result.id}"
        is List<*> -> "Locations ${result.map { (it as Location).id }}"
        // Matches the Unit that Done stores for callbacks with no value.
        Unit -> "ok"
        else -> result.toString()
    }
}
