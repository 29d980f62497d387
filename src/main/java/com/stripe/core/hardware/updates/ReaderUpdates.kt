package com.stripe.core.hardware.updates

/** Installs reader firmware; the outcome comes back to the ReaderUpdateListener. */
internal interface ReaderUpdateController {
    /** Writes [image], firmware [version], to the connected reader. */
    fun installFirmware(image: ByteArray, version: String)

    /** Stops an install in progress. */
    fun cancelInstall()
}

/** Hears the reader's firmware version and update progress. */
internal interface ReaderUpdateListener {
    fun onFirmwareVersion(version: String)

    /** [progress] runs from 0 to 1. */
    fun onUpdateProgress(progress: Float)

    fun onUpdateResult(success: Boolean, message: String)
}
