package com.stripe.stripeterminal

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.core.environment.EnvironmentProvider
import com.stripe.stubs.updateservice.UpdateServiceServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The host's side of Bluetooth readers under Robolectric: Bluetooth on and allowed, stand-in
 * readers in reach whose advertisements a scan finds, and the reader-update service.
 */
class BluetoothHost : AutoCloseable {
    val updates = UpdateServiceServer()
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    init {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(true)
        System.setProperty(EnvironmentProvider.ARMADA_URL_PROPERTY, updates.baseUrl)
        ShadowLog.clear()
    }

    /** A reader at [address] that advertises its [serial] number and runs [firmware]. */
    fun reader(address: String, serial: String, firmware: String = "1.00.00") =
        BBDeviceController.Reader(address, serial, firmware).also {
            BBDeviceController.readers[address] = it
            advertise(address, serial)
        }

    /** A device at [address] advertising [name], found by the next scan. */
    fun advertise(address: String, name: String) {
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -50, 0))
    }

    /** The states the transaction state machine moved to since the last call, once it reached [last] if given. */
    fun moves(last: String? = null): List<String> {
        val deadline = System.currentTimeMillis() + 10_000
        var moves: List<String>
        do {
            moves = ShadowLog.getLogsForTag("TransactionStateMachine").map { it.msg.substringAfter("-> ").substringBefore(":") }
        } while (last != null && moves.lastOrNull() != last && System.currentTimeMillis() < deadline && sleep())
        ShadowLog.clear()
        return moves
    }

    private fun sleep() = Thread.sleep(20).let { true }

    override fun close() {
        updates.close()
        BBDeviceController.readers.clear()
        System.clearProperty(EnvironmentProvider.ARMADA_URL_PROPERTY)
    }
}
