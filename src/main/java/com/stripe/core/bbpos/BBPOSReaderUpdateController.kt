package com.stripe.core.bbpos

import com.stripe.core.hardware.updates.ReaderUpdateController
import com.stripe.core.hardware.updates.ReaderUpdateListener
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Checks for and applies reader firmware updates through the device library's updater, whose
 * callbacks reach the ReaderUpdateListener through the BBPOSOtaListener. The no-argument
 * constructor is for stand-ins that override [checkForUpdate].
 */
@Singleton
internal open class BBPOSReaderUpdateController @Inject constructor(
    val otaController: BBPOSDeviceOtaController?,
    val readerUpdateListener: ReaderUpdateListener?,
    val otaListener: BBPOSOtaListener?
) : ReaderUpdateController {
    constructor() : this(null, null, null)

    private val updater get() = checkNotNull(otaController).otaController

    /** Asks the reader for the firmware version it runs, which the check compares with the releases. */
    open fun checkForUpdate() = updater.getFirmwareVersion()

    override fun installFirmware(image: ByteArray, version: String) = updater.startRemoteFirmwareUpdate(image, version)

    override fun cancelInstall() = updater.stopRemoteFirmwareUpdate()
}
