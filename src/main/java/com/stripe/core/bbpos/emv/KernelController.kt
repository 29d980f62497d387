/*
 * Turns the SDK's kernel calls into commands on the device library's controller. The device is
 * read through the wrapper on each use rather than stored.
 */
package com.stripe.core.bbpos.emv

import com.stripe.core.bbpos.BBPOSDeviceController
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.transaction.Transaction
import java.util.Currency
import javax.inject.Inject
import javax.inject.Singleton

/** The EMV kernel on the device library. */
@Singleton
internal class KernelController @Inject constructor(
    private val deviceController: BBPOSDeviceController
) : com.stripe.core.hardware.emv.KernelController {
    private val device get() = deviceController.deviceController

    /**
     * Example: currency "usd" is uppercased to USD, whose numeric code 840 becomes "0840", and a
     * code of 36 becomes "0036". An unknown currency makes Currency.getInstance throw. Only
     * Interac refunds are sent as "refund"; every other type is sent as "goods".
     */
    override fun startTransaction(configuration: ReaderConfiguration, timeMillis: Long) = device.startEmv(
        configuration.amount,
        // The kernel takes the currency's ISO 4217 number.
        "%04d".format(Currency.getInstance(configuration.currency.uppercase()).numericCode),
        if (configuration.type == Transaction.Type.INTERAC_REFUND) "refund" else "goods",
        timeMillis,
        configuration.pinRequired
    )

    override fun select(index: Int) = device.select(index)

    override fun sendAuthResponse(tlvBlob: String) = device.sendOnlineProcessResult(tlvBlob)

    /**
     * Cancelling stops the device's card check.
     */
    override fun cancelTransaction() = device.cancelCheckCard()
}
