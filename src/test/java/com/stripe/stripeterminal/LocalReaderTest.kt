/*
 * Tests the SDK on readers that live on the device itself under Robolectric: the NFC-based local
 * mobile reader and a built-in reader registered as a system service. The two top-level helpers
 * prepare the device: nfcOn makes NFC present and enabled, and builtInReader registers a
 * BuiltInReader. Each test calls the helper it needs before discovering. A fresh Sdk is built per
 * test instance and its server is closed after each test. pay chains intent creation, card
 * presentation, collect and process, then reads the charge back from the server so tests can
 * assert on its fields.
 */
package com.stripe.stripeterminal

import android.app.Application
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import com.stripe.bbpos.bbdevice.BBDeviceController.Card
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stubs.device.BuiltInReader
import com.stripe.stubs.device.ContactlessKernel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowNfcAdapter
import java.util.concurrent.TimeUnit

/** Turns this device's NFC reader on, for the local mobile reader. */
fun nfcOn() {
    val app: Application = RuntimeEnvironment.getApplication()
    // The package manager feature and the shadow adapter's hardware and enabled flags are all set,
    // so checks through the package manager and through the adapter both report NFC.
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    ShadowNfcAdapter.setNfcHardwareExists(true)
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
}

/** Builds [serial]'s reader into this device: its apps find it among their Context's system services. */
fun builtInReader(serial: String) = BuiltInReader(serial).also {
    // The reader is registered on the application's base ContextImpl under BuiltInReader.SERVICE,
    // so getSystemService with that name returns this same instance. The function returns the
    // reader so tests can present cards to it.
    val context = RuntimeEnvironment.getApplication().baseContext
    Shadow.extract<ShadowContextImpl>(context).setSystemService(BuiltInReader.SERVICE, it)
}

/** This device's own readers, the local mobile (NFC) and the built-in one, driven from Terminal.start. */
@RunWith(RobolectricTestRunner::class)
class LocalReaderTest {
    /**
     * Built with the test instance, and JUnit makes a new instance per test, so each test starts
     * Terminal against its own server.
     */
    private val sdk = Sdk()
    private val terminal = sdk.terminal

    /**
     * Closes only the server, after every test.
     */
    @After
    fun close() = sdk.close()

    /**
     * Throws unless discovery with [method] reports exactly one reader, then connects it to the
     * Sdk's location.
     */
    private fun connect(method: DiscoveryMethod) = sdk.connect(sdk.discover(DiscoveryConfiguration(method)).first.single())

    /**
     * Creates a 1500 usd intent and waits for it; a failed creation is rethrown as its
     * TerminalException.
     */
    private fun intent() =
        Done().also { terminal.createPaymentIntent(PaymentIntentParameters(1500, "usd"), it) }.get<PaymentIntent>()

    /** Collects and processes a payment for a card presented by [present]; returns its charge. */
    private fun pay(present: () -> Unit): Map<String, Any?> {
        val intent = intent()
        // Runs after the intent exists but before collectPaymentMethod starts.
        present()
        // Both waits rethrow any failure, so a collect or process error fails the calling test.
        Done().also { terminal.collectPaymentMethod(intent, it) }.get<PaymentIntent>()
        Done().also { terminal.processPayment(intent, it) }.get<PaymentIntent>()
        // Exactly one charge must exist for the intent, and it is returned as the server's field
        // map.
        return sdk.server.charges(sdk.server.objects.getValue(intent.id)).single()
    }

    @Test
    fun localMobileReaderTakesAPaymentByATappedCard() {
        nfcOn()
        // The local mobile reader reports itself as COTS_DEVICE.
        assertEquals(DeviceType.COTS_DEVICE, connect(DiscoveryMethod.LOCAL_MOBILE).deviceType)
        val charge = pay { ContactlessKernel.tap(Card("4242424242424242")) }
        assertEquals("succeeded", charge["status"])
        // A tapped card is gone: its answer to the issuer is not sent on.
        assertEquals(null, charge["second_generation_success"])
    }

    @Test
    fun embeddedReaderTakesAPaymentByAnInsertedCardAndDisconnects() {
        // Only the built-in reader is registered; NFC is not turned on in this test.
        val builtIn = builtInReader("WSC-0001")
        assertEquals(DeviceType.WISEPOS_E, connect(DiscoveryMethod.EMBEDDED).deviceType)
        assertEquals(ConnectionStatus.CONNECTED, terminal.getConnectionStatus())
        val charge = pay { builtIn.present(Card("4242424242424242")) }
        // The inserted card's charge carries second_generation_success = true, where the tapped
        // card's charge in the test above has none.
        assertEquals(true, charge["second_generation_success"])
        Done().also { terminal.disconnectReader(it) }.get<Any?>()
        // After disconnectReader's callback succeeds, the status is back to NOT_CONNECTED.
        assertEquals(ConnectionStatus.NOT_CONNECTED, terminal.getConnectionStatus())
    }

    @Test
    fun aCanceledCollectEndsAndTheNextReadsTheCardWhileSetupIntentsAreRefused() {
        nfcOn()
        connect(DiscoveryMethod.LOCAL_MOBILE)
        val intent = intent()
        // Clears earlier statuses so the loop below waits for one raised by this collect.
        sdk.paymentStatuses.clear()
        val collect = Done()
        val cancelable = terminal.collectPaymentMethod(intent, collect)
        // Loops without a deadline: a null from a five-second timeout also repeats the poll.
        while (sdk.paymentStatuses.poll(5, TimeUnit.SECONDS) != PaymentStatus.WAITING_FOR_INPUT) Unit
        Done().also { cancelable.cancel(it) }.get<Any?>()
        // The canceled collect's own callback fails with CANCELED once cancel's callback has
        // succeeded.
        assertEquals(TerminalErrorCode.CANCELED, collect.error())
        // After the cancel, a new collect on the same reader still completes a payment.
        assertEquals("succeeded", pay { ContactlessKernel.tap(Card("4242424242424242")) }["status"])

        val setupIntent = Done().also { terminal.createSetupIntent(SetupIntentParameters(), it) }.get<SetupIntent>()
        val confirm = Done().also { terminal.confirmSetupIntent(setupIntent, it) }
        // Confirming fails with UNSUPPORTED_OPERATION on the local mobile reader, although
        // creating the setup intent succeeded.
        assertEquals(TerminalErrorCode.UNSUPPORTED_OPERATION, confirm.error())
    }

    @Test
    fun aConnectThatFailsAfterTheReaderConnectedLeavesItDisconnected() {
        // The returned reader is not used; registering it is enough for EMBEDDED discovery.
        builtInReader("WSC-0001")
        val reader = sdk.discover(DiscoveryConfiguration(DiscoveryMethod.EMBEDDED)).first.single()
        // Activation fails: the API knows no such location.
        Done().also { terminal.connectReader(reader, ConnectionConfiguration("tml_missing"), it, sdk.readerListener) }.error()
        // Although the reader was reached before activation failed, the status ends NOT_CONNECTED.
        assertEquals(ConnectionStatus.NOT_CONNECTED, terminal.getConnectionStatus())
    }
}
