/*
 * Lets transaction tests drive a TransactionStateMachine and see what it did. There are three
 * records: calls, written by the controllers; states, written by the machine's onStateChanging
 * hook; and moves, read from the log lines Robolectric's ShadowLog captured under the machine's
 * tag. A test calls at to place the machine in a starting state with the records empty, then
 * triggers transitions and compares the records. Only the shown overrides are replaced. The update
 * controller and installer are real classes built over real BBPOS, feature-flag and update-client
 * objects, because the handlers take those concrete types.
 */
package com.stripe.stripeterminal.transaction

import android.bluetooth.BluetoothDevice
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.core.bbpos.BBPOSDeviceOtaController
import com.stripe.core.bbpos.BBPOSOtaListener
import com.stripe.core.bbpos.BBPOSReaderUpdateController
import com.stripe.core.crpcclient.CrpcClient
import com.stripe.core.device.DeviceInfoRepository
import com.stripe.core.device.PlatformDeviceInfo
import com.stripe.core.featureflag.FeatureFlagsRepository
import com.stripe.core.hardware.DiscoveryController
import com.stripe.core.hardware.Reader
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.reactive.emv.ConfigurationHandler
import com.stripe.core.hardware.reactive.emv.ReactiveConfigurationListener
import com.stripe.core.hardware.reactive.status.ReactiveReaderStatusListener
import com.stripe.core.hardware.reactive.updates.ReactiveReaderUpdateListener
import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import com.stripe.core.storage.SharedPrefs
import com.stripe.core.transaction.Summary
import com.stripe.proto.api.armada.ArmadaApi
import com.stripe.readerupdate.ArmadaIngester
import com.stripe.readerupdate.BBPOSApplicator
import com.stripe.readerupdate.UpdateClient
import com.stripe.readerupdate.UpdateInstaller
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** A TransactionStateMachine built from its handlers, over controllers that record each call. */
internal class Rig {
    /**
     * One line per controller call, with its argument where it has one, e.g. "connect <address>".
     * The reader fake is shared by several handlers, so a line does not say which handler made the
     * call.
     */
    val calls = mutableListOf<String>()
    /**
     * Every state the machine passes to onStateChanging, in order.
     */
    val states = mutableListOf<TransactionState>()

    private val reader = object : ReaderController {
        override fun connect(device: BluetoothDevice) { calls += "connect ${device.address}" }
        override fun disconnect(device: BluetoothDevice) { calls += "disconnect ${device.address}" }
        override fun readReaderInfo() { calls += "readReaderInfo" }
        override fun enable(readerConfiguration: ReaderConfiguration) { calls += "enable $readerConfiguration" }
        override fun cancel() { calls += "reader.cancel" }
    }
    private val discovery = object : DiscoveryController {
        override fun discover(prefixes: List<String>) { calls += "discover $prefixes" }
        override fun cancel() { calls += "discovery.cancel" }
    }
    private val configuration = object : ReaderConfigurationUpdateController {
        override fun checkForConfigurationUpdate() { calls += "checkConfiguration" }
    }
    private val app = RuntimeEnvironment.getApplication()
    private val updates = ReactiveReaderUpdateListener()
    private val otaListener = BBPOSOtaListener(updates)
    /**
     * BBDeviceController needs a listener. A dynamic proxy supplies one whose methods all do
     * nothing and return null.
     */
    private val device = BBDeviceController(app, Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(BBDeviceController.BBDeviceControllerListener::class.java)) { _, _, _ -> null } as BBDeviceController.BBDeviceControllerListener)
    private val ota = BBPOSDeviceOtaController(BBDeviceOTAController(app, otaListener, device))
    /**
     * A real update controller over the OTA chain above, with only checkForUpdate replaced so it
     * records a call instead of reaching a device.
     */
    private val firmware = object : BBPOSReaderUpdateController(ota, updates, otaListener) {
        override fun checkForUpdate() { calls += "checkFirmware" }
    }
    /**
     * Nothing is ever stored: reads return null, and writes call onWritten at once, so code
     * waiting on a write carries on.
     */
    private val prefs = object : SharedPrefs {
        override fun getString(key: String): String? = null
        override fun putString(key: String, value: String?, onWritten: () -> Unit) = onWritten()
    }
    private val flags = FeatureFlagsRepository(prefs)
    private val deviceInfo = DeviceInfoRepository(object : PlatformDeviceInfo { override val readerId: String? = null })
    private val crpc = CrpcClient.Builder(OkHttpClient()) { emptyMap() }.baseUrlProvider { "http://127.0.0.1" }.build()
    /**
     * Dispatchers.Unconfined and Schedulers.trampoline run work on the calling thread, so the
     * parts built here do not hand work to other threads. install and cancel themselves are
     * replaced to record calls.
     */
    private val installer = object : UpdateInstaller(
        Dispatchers.Unconfined,
        BBPOSApplicator(
            Dispatchers.Unconfined, Schedulers.trampoline(), { Reader(null) }, updates, ReactiveReaderStatusListener(),
            ConfigurationHandler(Schedulers.trampoline(), reader, configuration, deviceInfo, ReactiveConfigurationListener(), ReactiveReaderStatusListener()),
            firmware, reader, deviceInfo
        ),
        ArmadaIngester(UpdateClient(ArmadaApi(crpc), OkHttpClient(), deviceInfo, flags), { Reader(null) }, flags)
    ) {
        override fun install() { calls += "install" }
        override fun cancel() { calls += "install.cancel" }
    }
    private val status = object : ReaderStatusListener {
        // A null summary is recorded as "hasPayment=null".
        override fun onPaymentComplete(summary: Summary?) { calls += "paymentComplete hasPayment=${summary?.hasPayment}" }
    }

    /**
     * Handlers are passed in the order of the machine's constructor parameters. The also block
     * installs the hook that fills states.
     */
    val machine = TransactionStateMachine(
        EmptyHandler(),
        CheckForUpdateHandler(configuration, firmware, flags),
        CollectHandler(reader),
        CollectPaymentPresentHandler(reader),
        ConnectHandler(reader),
        DisconnectHandler(reader),
        DiscoveryHandler(discovery),
        InstallUpdatesHandler(installer),
        PaymentProcessingHandler(),
        PaymentCompleteHandler(status),
        ApplicationSelectionHandler(),
        AccountSelectionHandler(),
        LanguageSelectionHandler(),
        ReaderInfoHandler(reader),
        RemoveHandler(reader),
        ChargeAttemptSummaryHandler(),
        CancelledHandler(discovery, reader, installer)
    ).also { it.onStateChanging = { state -> states += state } }

    /** Puts the machine in [state] with no data, then clears the records. */
    fun at(state: TransactionState): Rig {
        // The transition into the start state can itself call controllers, record states and log.
        // Clearing afterwards keeps that setup out of what the test checks.
        machine.transitionTo(state)
        calls.clear()
        states.clear()
        // ShadowLog is shared across the process, so it is cleared too; otherwise moves would also
        // return the setup transition's line.
        ShadowLog.clear()
        return this
    }

    /** The machine's log lines "from -> to: reason" since the last clear. */
    fun moves(): List<String> =
        ShadowLog.getLogsForTag("TransactionStateMachine").map { it.msg.removePrefix("onStateChanged: ") }
}
