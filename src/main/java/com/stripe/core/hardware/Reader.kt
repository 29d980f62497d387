package com.stripe.core.hardware

import android.bluetooth.BluetoothDevice

/** The connected reader as the hardware layer sees it; [id] is null while none is connected. */
internal data class Reader(val id: String?)

/** What a reader reports about itself. */
internal data class ReaderInfo(val serialNumber: String, val firmwareVersion: String)

/** Reads the connected reader's information; it comes back to the ConfigurationListener. */
internal interface ReaderInfoController {
    fun readReaderInfo()
}

/** Connects and disconnects readers; the outcome comes back to the ReaderStatusListener. */
internal interface ReaderConnectionController {
    fun connect(device: BluetoothDevice)

    fun disconnect(device: BluetoothDevice)
}
