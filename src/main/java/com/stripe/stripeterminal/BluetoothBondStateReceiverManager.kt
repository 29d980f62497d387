/*
 * Watches the system's bond-state broadcasts for one reader at a time and calls back when that
 * reader's pairing is gone. register and unregister are synchronized on the instance, so the
 * receiver field is swapped under one lock.
 */
package com.stripe.stripeterminal

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import javax.inject.Inject
import javax.inject.Singleton

/** Tells when a reader's Bluetooth pairing is removed, as from the system's settings. */
@Singleton
internal class BluetoothBondStateReceiverManager @Inject constructor(val context: Context) {
    private var receiver: BroadcastReceiver? = null

    /** Calls [onUnpaired] once [device] is no longer paired, until [unregister] is called. */
    @Synchronized
    fun register(device: BluetoothDevice, onUnpaired: () -> Unit) {
        // Drops the receiver of an earlier register first, so at most one receiver is live and the
        // earlier callback is never heard again.
        unregister()
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
                val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                // Broadcasts about other devices are ignored. A broadcast with no bond-state extra
                // reads as BOND_BONDED, so it never counts as an unpairing.
                if (changed?.address == device.address && state == BluetoothDevice.BOND_NONE) onUnpaired()
            }
        }.also {
            context.registerReceiver(it, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED), Context.RECEIVER_EXPORTED)
        }
    }

    @Synchronized
    fun unregister() {
        // A second call finds null and does nothing.
        receiver?.let(context::unregisterReceiver)
        receiver = null
    }
}
