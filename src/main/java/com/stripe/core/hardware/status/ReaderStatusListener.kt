package com.stripe.core.hardware.status

import android.bluetooth.BluetoothDevice
import com.stripe.core.transaction.Summary
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderInputOptions

/** Hears what happens to the reader. */
internal interface ReaderStatusListener {
    /** A collection has ended, with the payment or error carried by [summary]. */
    fun onPaymentComplete(summary: Summary?)

    /** Discovery has found [devices] so far. */
    fun onReadersDiscovered(devices: List<BluetoothDevice>) {}

    fun onConnected(device: BluetoothDevice) {}

    fun onDisconnected() {}

    /** The reader or Bluetooth failed a command. */
    fun onError(message: String) {}

    /** The reader waits for a card, taking it in the ways [options] allow. */
    fun onRequestReaderInput(options: ReaderInputOptions) {}

    /** The reader asks the app to show the card holder [message]. */
    fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) {}

    fun onReportReaderEvent(event: ReaderEvent) {}

    fun onReportLowBatteryWarning() {}
}
