/*
 * Runs the SDK against internet readers and prints every call's result. The sequence is discovery,
 * connecting with activation, a payment, a setup intent, a refund, the reader display, a canceled
 * collect and a disconnect, then a connection attempt to a reader that never answers.
 * InternetReaders sets the JVM trust store properties only while building Sdk, then registers two
 * readers with the REST server. step waits on each Done and hands back either its result or the
 * TerminalException, so the run continues past failures. describe prints either kind of outcome.
 */
package com.stripe.stripeterminal

import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.CartLineItem
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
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
import com.stripe.stubs.reader.ReaderServer
import com.stripe.stubs.restapi.addReaderEndpoints
import com.stripe.stubs.restapi.registerReader
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SDK on an internet reader: the REST stand-in lists the reader stand-in at 127.0.0.1 (and a
 * second reader at an address where nothing answers), the test's host file names both, and the
 * reader flow runs, printing each result: `mvn test -Dtest=InternetReaderExample`.
 */
@RunWith(RobolectricTestRunner::class)
class InternetReaderExample {
    @Test
    fun run() {
        val env = InternetReaders()
        val terminal = env.sdk.terminal
        val reader = env.reader
        // Hands back the result or the exception. The casts at the call sites therefore fail if
        // that call failed.
        fun step(name: String, call: (Done) -> Unit): Any? {
            val done = Done()
            call(done)
            val result = try { done.get<Any?>() } catch (e: TerminalException) { e }
            println("$name -> ${describe(result)}")
            return result
        }

        val readers = env.discover()
        println("discovered -> ${readers.joinToString { "${it.deviceType} ${it.id} at ${it.ipAddress}" }}")
        // The location ID from InternetReaders is passed in the connection configuration, and the
        // reader listener comes from the Sdk.
        step("connectReader (activation)") { terminal.connectReader(readers[0], ConnectionConfiguration(env.locationId), it, env.sdk.readerListener) }
        println("connected -> ${terminal.getConnectionStatus()} reader ${terminal.getConnectedReader()?.id} at ${terminal.getConnectedReader()?.location?.id}")

        val intent = step("createPaymentIntent") { terminal.createPaymentIntent(PaymentIntentParameters(1500, "usd"), it) } as PaymentIntent
        // Queues card data on the reader before the collect starts, so the collect finds a card
        // waiting.
        reader.presentCard("5F2A020840")
        step("collectPaymentMethod") { terminal.collectPaymentMethod(intent, it) }
        step("processPayment") { terminal.processPayment(intent, it) }
        println("payment intent on the API -> ${env.sdk.server.objects.getValue(intent.id)["status"]}")

        val setupIntent = step("createSetupIntent") { terminal.createSetupIntent(SetupIntentParameters(), it) } as SetupIntent
        reader.presentCard("5F2A020840")
        step("collectSetupIntentPaymentMethod") { terminal.collectSetupIntentPaymentMethod(setupIntent, true, it) }
        step("confirmSetupIntent") { terminal.confirmSetupIntent(setupIntent, it) }

        // The refund targets the latest charge the REST server recorded for the payment intent.
        val chargeId = env.sdk.server.charges(env.sdk.server.objects.getValue(intent.id)).last()["id"] as String
        reader.presentCard("5F2A020124")
        step("collectRefundPaymentMethod (Interac)") { terminal.collectRefundPaymentMethod(RefundParameters(chargeId, 500, "cad"), it) }
        step("processRefund") { terminal.processRefund(it) }
        println("charge on the API -> refunded ${env.sdk.server.objects.getValue(chargeId)["amount_refunded"]}")

        // Afterwards, reader.display shows the cart as the reader received it; clearing sets it
        // back to null.
        step("setReaderDisplay") { terminal.setReaderDisplay(Cart("usd", 80, 1080, listOf(CartLineItem("Coffee", 2, 500))), it) }
        println("reader shows -> ${reader.display?.line_items?.map { it.description }} total ${reader.display?.total}")
        step("clearReaderDisplay") { terminal.clearReaderDisplay(it) }
        println("reader shows -> ${reader.display}")

        val toCancel = step("createPaymentIntent") { terminal.createPaymentIntent(PaymentIntentParameters(900, "usd"), it) } as PaymentIntent
        val collect = Done()
        val cancelable = terminal.collectPaymentMethod(toCancel, collect)
        // Spins with no timeout until the reader reports a collect in progress, so the cancel hits
        // a running collect.
        while (reader.collecting == null) Thread.sleep(10)
        step("cancel a running collectPaymentMethod") { cancelable.cancel(it) }
        // Only the failure is printed. A collect that succeeded would print "null".
        println("collectPaymentMethod after cancel -> ${describe(runCatching { collect.get<Any?>() }.exceptionOrNull())}")

        step("disconnectReader") { terminal.disconnectReader(it) }
        println("status -> ${terminal.getConnectionStatus()}, reader calls ${reader.calls}")

        // A fresh discovery is run, and the second listed reader is used.
        val silent = env.discover()[1]
        step("connectReader to a reader that does not answer") {
            terminal.connectReader(silent, ConnectionConfiguration(env.locationId), it, env.sdk.readerListener)
        }
        println("status -> ${terminal.getConnectionStatus()}")
        env.close()
    }

    /**
     * Maps each result type to one line. Unit becomes "ok" and any other value falls back to
     * toString, where null prints "null".
     */
    private fun describe(result: Any?): String = when (result) {
        is TerminalException -> "failed ${result.errorCode}: ${result.errorMessage}"
        is PaymentIntent -> "PaymentIntent ${result.id} ${result.amount} ${result.currency}"
        is SetupIntent -> "SetupIntent ${result.id}"
        is Reader -> "Reader ${result.deviceType} ${result.id}"
        is Refund -> "Refund ${result.id}"
        Unit -> "ok"
        else -> result.toString()
    }
}

/**
 * The SDK started against the REST stand-in, which lists two internet readers: the reader stand-in
 * (at 127.0.0.1) and one at 127.0.0.2, where nothing answers. The SDK's HTTP client trusts the
 * reader's certificate through the JVM's trust store setting, taken when the SDK is built.
 */
class InternetReaders : AutoCloseable {
    /**
     * The SDK, built while the trust store properties are set.
     */
    val sdk: Sdk
    /**
     * The reader server; both registered readers point at its RPC address.
     */
    val reader: ReaderServer
    val locationId: String

    init {
        // Saves the current values first. The finally block restores them, or clears those that
        // were unset, even if Sdk() throws, so the settings are seen only during construction.
        val settings = mapOf("javax.net.ssl.trustStore" to ReaderServer.trustStore.path, "javax.net.ssl.trustStorePassword" to ReaderServer.TRUST_STORE_PASSWORD)
        val before = settings.mapValues { System.getProperty(it.key) }
        settings.forEach { (name, value) -> System.setProperty(name, value) }
        try {
            sdk = Sdk()
        } finally {
            before.forEach { (name, value) -> if (value == null) System.clearProperty(name) else System.setProperty(name, value) }
        }
        // The reader server is given the REST server's base URL after the reader endpoints are
        // added to it, with serial WSC-0001.
        reader = ReaderServer(sdk.server.addReaderEndpoints().baseUrl, "WSC-0001")
        locationId = sdk.location["id"] as String
        val baseUrl = "${ReaderServer.DOMAIN}:${reader.port}/rpc"
        // Both registrations carry the same RPC base URL and differ only in serial and IP address.
        sdk.server.registerReader("WSC-0001", "WISEPOS_E", "127.0.0.1", baseUrl, locationId)
        sdk.server.registerReader("WSC-0002", "WISEPOS_E", "127.0.0.2", baseUrl, locationId)
    }

    /** Lists the internet readers at the location. */
    fun discover(): List<Reader> =
        sdk.discover(DiscoveryConfiguration(DiscoveryMethod.INTERNET, location = locationId)).also { it.second.get<Any?>() }.first

    /**
     * Closes the reader server before the SDK.
     */
    override fun close() {
        reader.close()
        sdk.close()
    }
}
