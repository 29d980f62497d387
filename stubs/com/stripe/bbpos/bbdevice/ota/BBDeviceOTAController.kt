// Stand-in for the Bluetooth card reader vendor's firmware update library (BBDeviceOTAController),
// which writes new firmware to the reader connected through a BBDeviceController. Here it reports
// the reader's firmware version, writes an image in blocks with progress on its own thread and,
// once the whole image is written and its header names the version, the reader runs that version.
package com.stripe.bbpos.bbdevice.ota

import android.content.Context
import com.stripe.bbpos.bbdevice.BBDeviceController
import java.util.concurrent.Executors

class BBDeviceOTAController(
    val context: Context,
    val listener: BBDeviceOTAControllerListener,
    val deviceController: BBDeviceController
) {
    interface BBDeviceOTAControllerListener {
        fun onReturnFirmwareVersion(version: String)
        fun onReturnOTAProgress(percentage: Double)
        fun onReturnRemoteFirmwareUpdateResult(success: Boolean, message: String)
    }

    private val thread = Executors.newSingleThreadExecutor { Thread(it, "bbdevice-ota").apply { isDaemon = true } }

    @Volatile
    private var stopped = false

    fun getFirmwareVersion() = thread.execute {
        val reader = deviceController.reader
        if (reader == null) {
            listener.onReturnRemoteFirmwareUpdateResult(false, "No reader connected")
        } else {
            listener.onReturnFirmwareVersion(reader.firmwareVersion)
        }
    }

    /** Writes [image] to the connected reader; its first line must be "FIRMWARE [version]". */
    fun startRemoteFirmwareUpdate(image: ByteArray, version: String) {
        stopped = false
        thread.execute {
            val reader = deviceController.reader
                ?: return@execute listener.onReturnRemoteFirmwareUpdateResult(false, "No reader connected")
            val blocks = (image.size + BLOCK - 1) / BLOCK
            for (block in 1..blocks) {
                Thread.sleep(BLOCK_MS)
                if (stopped) return@execute listener.onReturnRemoteFirmwareUpdateResult(false, "Update stopped")
                listener.onReturnOTAProgress(100.0 * block / blocks)
            }
            if (String(image).lineSequence().first() != "FIRMWARE $version") {
                return@execute listener.onReturnRemoteFirmwareUpdateResult(false, "Image is not firmware $version")
            }
            reader.firmwareVersion = version
            listener.onReturnRemoteFirmwareUpdateResult(true, "Firmware $version installed")
        }
    }

    fun stopRemoteFirmwareUpdate() {
        stopped = true
    }

    private companion object {
        const val BLOCK = 256
        const val BLOCK_MS = 20L
    }
}
