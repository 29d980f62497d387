/*
 * Wraps the app's optional BluetoothReaderListener so the rest of the SDK always has a non-null
 * listener to call. Each override passes its arguments on unchanged when the app gave a listener
 * and does nothing otherwise. assertRequiredListener is the only check the class makes, and it
 * rejects a missing listener only for the device types in BLUETOOTH_READERS; other readers pass it
 * with no listener.
 */
package com.stripe.stripeterminal.internal.common.callable

import com.stripe.stripeterminal.external.callable.BluetoothReaderListener
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderInputOptions
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException

/** Passes reader events on to the app's BluetoothReaderListener, when it gave one. */
internal class ProxyReaderListener(private val listener: BluetoothReaderListener? = null) : BluetoothReaderListener {

    /** Bluetooth readers report their updates through the listener, so connecting one needs it. */
    fun assertRequiredListener(reader: Reader) {
        // With no listener, a STRIPE_M2 throws here while a WISEPOS_E passes. With any listener,
        // every type passes.
        if (listener == null && reader.deviceType in BLUETOOTH_READERS) {
            throw TerminalException(
                TerminalException.TerminalErrorCode.INVALID_REQUIRED_PARAMETER,
                "A BluetoothReaderListener is required to connect to a ${reader.deviceType}"
            )
        }
    }

    /**
     * Every override follows this pattern. With a null listener, events such as update progress
     * are dropped rather than queued.
     */
    override fun onReportAvailableUpdate(update: ReaderSoftwareUpdate) {
        listener?.onReportAvailableUpdate(update)
    }

    override fun onStartInstallingUpdate(update: ReaderSoftwareUpdate, cancelable: Cancelable?) {
        listener?.onStartInstallingUpdate(update, cancelable)
    }

    override fun onFinishInstallingUpdate(update: ReaderSoftwareUpdate?, e: TerminalException?) {
        listener?.onFinishInstallingUpdate(update, e)
    }

    override fun onReportReaderSoftwareUpdateProgress(progress: Float) {
        listener?.onReportReaderSoftwareUpdateProgress(progress)
    }

    override fun onReportLowBatteryWarning() {
        listener?.onReportLowBatteryWarning()
    }

    override fun onRequestReaderInput(options: ReaderInputOptions) {
        listener?.onRequestReaderInput(options)
    }

    override fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) {
        listener?.onRequestReaderDisplayMessage(message)
    }

    override fun onReportReaderEvent(event: ReaderEvent) {
        listener?.onReportReaderEvent(event)
    }

    private companion object {
        /**
         * Only these three types require a listener. A device type missing from this set passes
         * assertRequiredListener without one.
         */
        val BLUETOOTH_READERS = setOf(DeviceType.CHIPPER_2X, DeviceType.STRIPE_M2, DeviceType.WISEPAD_3)
    }
}
