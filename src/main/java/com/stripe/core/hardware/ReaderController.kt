package com.stripe.core.hardware

import android.bluetooth.BluetoothDevice

/** Commands to the connected reader. Each starts the work; results come back as published data. */
internal interface ReaderController : ReaderInfoController, ReaderConnectionController {
    fun connect(device: BluetoothDevice)

    fun disconnect(device: BluetoothDevice)

    /** Reads the connected reader's information, the last step of a connect. */
    fun readReaderInfo()

    /** Enables the reader to take a card for [readerConfiguration]. */
    fun enable(readerConfiguration: ReaderConfiguration)

    /** Stops the reader's current command (connect, info read or card read), if any. */
    fun cancel()
}
