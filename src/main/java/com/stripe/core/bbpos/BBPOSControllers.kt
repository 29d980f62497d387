package com.stripe.core.bbpos

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.core.hardware.DiscoveryController
import com.stripe.core.hardware.Reader
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.emv.CombinedKernelInterface
import com.stripe.core.hardware.emv.ConfigurationListener
import com.stripe.core.hardware.magstripe.MagstripeTransactionListener
import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import com.stripe.core.hardware.updates.ReaderUpdateListener
import com.stripe.core.time.Clock
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

// The Bluetooth reader path over the vendor's device library: the constructors the component
// calls. Commands that would reach a reader fail with UNSUPPORTED_OPERATION until that path is
// written; stopping what never started does nothing.

private fun unsupported(): Nothing =
    throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Bluetooth readers are not supported yet")

/** The device library's controller, as the SDK uses it. */
internal class BBPOSDeviceController(val deviceController: BBDeviceController)

@Singleton
internal class BBPOSDeviceOtaController @Inject constructor(val otaController: BBDeviceOTAController)

/** Passes the update library's callbacks on to the [readerUpdateListener]. */
@Singleton
internal class BBPOSOtaListener @Inject constructor(
    val readerUpdateListener: ReaderUpdateListener
) : BBDeviceOTAController.BBDeviceOTAControllerListener

/**
 * Passes the device library's callbacks on. The reader controller and the kernel interface are
 * taken as providers: both are built from the device controller this listener is given to.
 */
@Singleton
internal class BBPOSTransactionListener @Inject constructor(
    val readerController: Provider<BBPOSReaderController>,
    val magstripeListener: MagstripeTransactionListener,
    val kernelInterface: Provider<CombinedKernelInterface>,
    val configurationListener: ConfigurationListener,
    val statusListener: ReaderStatusListener,
    val reader: Provider<Reader>
) : BBDeviceController.BBDeviceControllerListener

@Singleton
internal class BBPOSReaderConnectionController @Inject constructor(
    val deviceController: BBPOSDeviceController,
    val otaController: BBPOSDeviceOtaController
)

@Singleton
internal class BBPOSReaderInfoController @Inject constructor(val deviceController: BBPOSDeviceController)

@Singleton
internal class BBPOSReaderController @Inject constructor(
    val kernelInterface: CombinedKernelInterface,
    val clock: Clock,
    val deviceController: BBPOSDeviceController,
    val connectionController: BBPOSReaderConnectionController,
    val infoController: BBPOSReaderInfoController
) : ReaderController {
    override fun connect(device: BluetoothDevice) = unsupported()

    override fun disconnect(device: BluetoothDevice) = unsupported()

    override fun readReaderInfo() = unsupported()

    override fun enable(readerConfiguration: ReaderConfiguration) = unsupported()

    override fun cancel() {}
}

@Singleton
internal class BBPOSReaderConfigurationUpdateController @Inject constructor(
    val deviceController: BBPOSDeviceController
) : ReaderConfigurationUpdateController {
    override fun checkForConfigurationUpdate() = unsupported()
}

/** Scans for Bluetooth readers; [scanner] is null while Bluetooth is off. */
@Singleton
internal class BBPOSBluetoothDiscoveryController @Inject constructor(
    val statusListener: ReaderStatusListener,
    val scanner: BluetoothLeScanner?,
    val clock: Clock
) : DiscoveryController {
    override fun discover(prefixes: List<String>) = unsupported()

    override fun cancel() {}
}
