package com.stripe.readerconnection

import android.bluetooth.BluetoothDevice

/** The connection activity published to the transaction state machine. */
data class ConnectionSummary(
    val state: ConnectionState,
    val device: BluetoothDevice? = null,
    val discoverPrefixes: List<String>? = null
)
