package com.stripe.core.hardware.status

import android.bluetooth.BluetoothDevice
import com.stripe.core.transaction.Summary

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
}
