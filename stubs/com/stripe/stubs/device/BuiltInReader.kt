// Stand-in for the card reader built into this device (the embedded reader), which the device
// offers its apps as the system service [BuiltInReader.SERVICE] of their Context. It has a serial
// number and reads the card inserted in it (CardReaderDevice).
package com.stripe.stubs.device

class BuiltInReader(val serialNumber: String) : CardReaderDevice() {
    companion object {
        const val SERVICE = "card_reader"
    }
}
