// Stand-in for the Bluetooth card reader vendor's device library (BBDeviceController): only what
// the SDK's component calls. The Bluetooth reader path gives it its calls.
package com.stripe.bbpos.bbdevice

import android.content.Context

class BBDeviceController(val context: Context, val listener: BBDeviceControllerListener) {
    /** Hears the reader's callbacks. */
    interface BBDeviceControllerListener
}
