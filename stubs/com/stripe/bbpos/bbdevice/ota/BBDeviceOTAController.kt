// Stand-in for the Bluetooth card reader vendor's firmware update library (BBDeviceOTAController):
// only what the SDK's component calls. The Bluetooth reader path gives it its calls.
package com.stripe.bbpos.bbdevice.ota

import android.content.Context
import com.stripe.bbpos.bbdevice.BBDeviceController

class BBDeviceOTAController(
    val context: Context,
    val listener: BBDeviceOTAControllerListener,
    val deviceController: BBDeviceController
) {
    /** Hears update progress. */
    interface BBDeviceOTAControllerListener
}
