// Stand-in for the contactless payment kernel of the local mobile reader: the library that reads,
// over this device's NFC adapter, a card tapped on the device. Here the card holder taps a card
// with [ContactlessKernel.tap] on the kernel made last; reading it is CardReaderDevice's.
package com.stripe.stubs.device

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import com.stripe.bbpos.bbdevice.BBDeviceController.Card

class ContactlessKernel(private val context: Context) : CardReaderDevice() {
    init {
        current = this
    }

    /** Whether this device has an NFC reader that is turned on. */
    val isSupported: Boolean
        get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC) &&
            NfcAdapter.getDefaultAdapter(context)?.isEnabled == true

    companion object {
        @Volatile
        private var current: ContactlessKernel? = null

        /** The card holder taps [card] on this device. */
        fun tap(card: Card) = checkNotNull(current) { "No kernel runs on this device" }.present(card)
    }
}
