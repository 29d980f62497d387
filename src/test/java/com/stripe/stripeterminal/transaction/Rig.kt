package com.stripe.stripeterminal.transaction

import android.bluetooth.BluetoothDevice
import com.stripe.core.bbpos.BBPOSReaderUpdateController
import com.stripe.core.featureflag.FeatureFlagsRepository
import com.stripe.core.hardware.DiscoveryController
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import com.stripe.core.storage.SharedPrefs
import com.stripe.core.transaction.Summary
import com.stripe.readerupdate.UpdateInstaller
import org.robolectric.shadows.ShadowLog

/** A TransactionStateMachine built from its handlers, over controllers that record each call. */
internal class Rig {
    val calls = mutableListOf<String>()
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
    private val installer = object : UpdateInstaller() {
        override fun install() { calls += "install" }
        override fun cancel() { calls += "install.cancel" }
    }
    private val configuration = object : ReaderConfigurationUpdateController {
        override fun checkForConfigurationUpdate() { calls += "checkConfiguration" }
    }
    private val firmware = object : BBPOSReaderUpdateController() {
        override fun checkForUpdate() { calls += "checkFirmware" }
    }
    private val prefs = object : SharedPrefs {
        override fun getString(key: String): String? = null
        override fun putString(key: String, value: String?, onWritten: () -> Unit) = onWritten()
    }
    private val status = object : ReaderStatusListener {
        override fun onPaymentComplete(summary: Summary?) { calls += "paymentComplete hasPayment=${summary?.hasPayment}" }
    }

    val machine = TransactionStateMachine(
        EmptyHandler(),
        CheckForUpdateHandler(configuration, firmware, FeatureFlagsRepository(prefs)),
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
        machine.transitionTo(state)
        calls.clear()
        states.clear()
        ShadowLog.clear()
        return this
    }

    /** The machine's log lines "from -> to: reason" since the last clear. */
    fun moves(): List<String> =
        ShadowLog.getLogsForTag("TransactionStateMachine").map { it.msg.removePrefix("onStateChanged: ") }
}
