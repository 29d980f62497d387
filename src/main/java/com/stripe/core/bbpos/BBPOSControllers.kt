package com.stripe.core.bbpos

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.core.hardware.DiscoveryController
import com.stripe.core.hardware.Reader
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.ReaderInfo
import com.stripe.core.hardware.emv.AuthRequest
import com.stripe.core.hardware.emv.CombinedKernelInterface
import com.stripe.core.hardware.emv.ConfigurationListener
import com.stripe.core.hardware.emv.Confirmation
import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.hardware.magstripe.MagstripeTransactionListener
import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import com.stripe.core.hardware.updates.ReaderUpdateListener
import com.stripe.core.time.Clock
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderInputOptions
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred

// The Bluetooth reader path over the vendor's device library: commands go to the library, and its
// callbacks come back through BBPOSTransactionListener and BBPOSOtaListener.

/** The device library's controller, as the SDK uses it. */
internal class BBPOSDeviceController(val deviceController: BBDeviceController)

/** The device library's firmware updater. */
@Singleton
internal class BBPOSDeviceOtaController @Inject constructor(val otaController: BBDeviceOTAController)

/** Passes the update library's callbacks on to the [readerUpdateListener]. */
@Singleton
internal class BBPOSOtaListener @Inject constructor(
    private val readerUpdateListener: ReaderUpdateListener
) : BBDeviceOTAController.BBDeviceOTAControllerListener {
    override fun onReturnFirmwareVersion(version: String) = readerUpdateListener.onFirmwareVersion(version)

    override fun onReturnOTAProgress(percentage: Double) = readerUpdateListener.onUpdateProgress((percentage / 100).toFloat())

    override fun onReturnRemoteFirmwareUpdateResult(success: Boolean, message: String) =
        readerUpdateListener.onUpdateResult(success, message)
}

/**
 * Passes the device library's callbacks on: connection, errors and what the reader reports for the
 * app to the [statusListener], the reader's info to the [configurationListener], swiped cards to
 * the [magstripeListener], the EMV steps to the kernel interface. The reader controller and the
 * kernel interface are taken as providers: both are built from the device controller this listener
 * is given to.
 */
@Singleton
internal class BBPOSTransactionListener @Inject constructor(
    @Suppress("UNUSED_PARAMETER") readerController: Provider<BBPOSReaderController>,
    private val magstripeListener: MagstripeTransactionListener,
    private val kernelInterface: Provider<CombinedKernelInterface>,
    private val configurationListener: ConfigurationListener,
    private val statusListener: ReaderStatusListener,
    @Suppress("UNUSED_PARAMETER") reader: Provider<Reader>
) : BBDeviceController.BBDeviceControllerListener {
    override fun onBTConnected(device: BluetoothDevice) = statusListener.onConnected(device)

    override fun onBTDisconnected() = statusListener.onDisconnected()

    override fun onReturnDeviceInfo(info: Map<String, String>) =
        configurationListener.onReaderInfo(ReaderInfo(info.getValue("serialNumber"), info.getValue("firmwareVersion")))

    override fun onReturnBatteryLevel(percent: Int) {
        if (percent <= LOW_BATTERY_PERCENT) statusListener.onReportLowBatteryWarning()
    }

    override fun onWaitingForCard(inputs: Set<BBDeviceController.CardInput>) = statusListener.onRequestReaderInput(
        ReaderInputOptions(
            BBDeviceController.CardInput.INSERT in inputs,
            BBDeviceController.CardInput.SWIPE in inputs,
            BBDeviceController.CardInput.TAP in inputs
        )
    )

    override fun onRequestDisplayText(text: BBDeviceController.DisplayText) = statusListener.onRequestReaderDisplayMessage(
        when (text) {
            BBDeviceController.DisplayText.REMOVE_CARD -> ReaderDisplayMessage.REMOVE_CARD
            BBDeviceController.DisplayText.TRY_ANOTHER_CARD -> ReaderDisplayMessage.RETRY_CARD
        }
    )

    override fun onCardInserted() {
        statusListener.onReportReaderEvent(ReaderEvent.CARD_INSERTED)
        kernelInterface.get().onCardInserted()
    }

    /** A swiped card has no chip to take the issuer's answer, so nothing on the reader refuses it. */
    override fun onReturnSwipeResult(tlv: String) = magstripeListener.onSwipe(
        AuthRequest(tlv, InterfaceType.MAGSTRIPE, "sale", "card_present") {
            CompletableDeferred(TransactionResult(TransactionResult.Result.APPROVED, ""))
        }
    )

    override fun onBadCard() = kernelInterface.get().onCardNotWorking()

    override fun onRequestSelection(kind: BBDeviceController.Selection, options: List<String>) {
        val confirmation = when (kind) {
            BBDeviceController.Selection.LANGUAGE -> Confirmation.LanguageSelection
            BBDeviceController.Selection.APPLICATION -> Confirmation.ApplicationSelection
            BBDeviceController.Selection.ACCOUNT -> Confirmation.AccountSelection
        }
        kernelInterface.get().onSelection(confirmation, options)
    }

    override fun onRequestPinEntry() = kernelInterface.get().onPinRequested()

    override fun onPinEntered() = kernelInterface.get().onPinEntered()

    override fun onRequestOnlineProcess(tlv: String) = kernelInterface.get().onOnlineRequest(tlv)

    override fun onReturnTransactionResult(result: BBDeviceController.TransactionResult, tlv: String) {
        val outcome = when (result) {
            BBDeviceController.TransactionResult.APPROVED -> TransactionResult.Result.APPROVED
            BBDeviceController.TransactionResult.CARD_REMOVED -> TransactionResult.Result.ICC_CARD_REMOVED
            else -> TransactionResult.Result.DEVICE_FAILURE
        }
        // The kernel interface knows whether the card is still inserted.
        kernelInterface.get().onTransactionResult(TransactionResult(outcome, tlv), cardPresent = false)
    }

    override fun onCardRemoved() {
        statusListener.onReportReaderEvent(ReaderEvent.CARD_REMOVED)
        kernelInterface.get().onCardRemoved()
    }

    override fun onError(error: BBDeviceController.Error, message: String) = statusListener.onError(message)

    private companion object {
        /** The battery level, in percent, at which the card holder is warned. */
        const val LOW_BATTERY_PERCENT = 10
    }
}

@Singleton
internal class BBPOSReaderConnectionController @Inject constructor(
    private val deviceController: BBPOSDeviceController,
    private val otaController: BBPOSDeviceOtaController
) {
    fun connect(device: BluetoothDevice) = deviceController.deviceController.connectBT(device)

    /** Stops any firmware update first. */
    fun disconnect() {
        otaController.otaController.stopRemoteFirmwareUpdate()
        deviceController.deviceController.disconnectBT()
    }
}

@Singleton
internal class BBPOSReaderInfoController @Inject constructor(private val deviceController: BBPOSDeviceController) {
    fun readReaderInfo() = deviceController.deviceController.getDeviceInfo()
}

/** The ReaderController of Bluetooth readers; a card is collected through the kernel interface. */
@Singleton
internal class BBPOSReaderController @Inject constructor(
    private val kernelInterface: CombinedKernelInterface,
    private val clock: Clock,
    val deviceController: BBPOSDeviceController,
    private val connectionController: BBPOSReaderConnectionController,
    private val infoController: BBPOSReaderInfoController
) : ReaderController {
    override fun connect(device: BluetoothDevice) = connectionController.connect(device)

    override fun disconnect(device: BluetoothDevice) = connectionController.disconnect()

    override fun readReaderInfo() = infoController.readReaderInfo()

    override fun enable(readerConfiguration: ReaderConfiguration) =
        kernelInterface.startTransaction(readerConfiguration, clock.currentTimeMillis())

    override fun cancel() = kernelInterface.cancel()
}

/** A reader's configuration comes with its info, which the ConfigurationListener hears. */
@Singleton
internal class BBPOSReaderConfigurationUpdateController @Inject constructor(
    private val deviceController: BBPOSDeviceController
) : ReaderConfigurationUpdateController {
    override fun checkForConfigurationUpdate() = deviceController.deviceController.getDeviceInfo()
}

/**
 * Scans for Bluetooth readers whose names start with one of the discovery prefixes and reports
 * every one found so far to the [statusListener]; [scanner] is null while Bluetooth is off.
 */
@Singleton
internal class BBPOSBluetoothDiscoveryController @Inject constructor(
    private val statusListener: ReaderStatusListener,
    private val scanner: BluetoothLeScanner?,
    val clock: Clock
) : DiscoveryController {
    private val found = ConcurrentHashMap<String, BluetoothDevice>()
    private var prefixes = emptyList<String>()

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            val name = device.name ?: return
            if (prefixes.any { name.startsWith(it) } && found.put(device.address, device) == null) {
                statusListener.onReadersDiscovered(found.values.sortedBy { it.name })
            }
        }

        override fun onScanFailed(errorCode: Int) = statusListener.onError("Bluetooth scan failed: $errorCode")
    }

    override fun discover(prefixes: List<String>) {
        this.prefixes = prefixes
        found.clear()
        scanner?.startScan(callback) ?: statusListener.onError("Bluetooth is off")
    }

    override fun cancel() {
        scanner?.stopScan(callback)
    }
}
