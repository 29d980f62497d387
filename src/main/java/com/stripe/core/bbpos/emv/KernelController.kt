package com.stripe.core.bbpos.emv

import com.stripe.core.bbpos.BBPOSDeviceController
import javax.inject.Inject
import javax.inject.Singleton

/** The EMV kernel on the device library; its calls come with the Bluetooth reader path. */
@Singleton
internal class KernelController @Inject constructor(
    val deviceController: BBPOSDeviceController
) : com.stripe.core.hardware.emv.KernelController
