package com.stripe.core.bbpos

import com.stripe.core.hardware.updates.ReaderUpdateController
import com.stripe.core.hardware.updates.ReaderUpdateListener
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Checks for and applies reader firmware updates through the device library's updater, whose
 * callbacks reach the ReaderUpdateListener through the BBPOSOtaListener.
 */
@Singleton
internal open class BBPOSReaderUpdateController @Inject constructor(
    otaController: BBPOSDeviceOtaController,
    @Suppress("UNUSED_PARAMETER") readerUpdateListener: ReaderUpdateListener,
    @Suppress("UNUSED_PARAMETER") otaListener: BBPOSOtaListener
) : ReaderUpdateController {
    private val updater = otaController.otaController

    /** Asks the reader for the firmware version it runs, which the check compares with the releases. */
    open fun checkForUpdate() = updater.getFirmwareVersion()

    override fun installFirmware(image: ByteArray, version: String) = updater.startRemoteFirmwareUpdate(image, version)

    override fun cancelInstall() = updater.stopRemoteFirmwareUpdate()
}
