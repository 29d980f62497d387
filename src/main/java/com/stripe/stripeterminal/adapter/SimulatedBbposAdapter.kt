/*
 * Supplies the shared simulator with three Bluetooth reader models whose cards are read by
 * contact.
 */
package com.stripe.stripeterminal.adapter

import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.time.Clock
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import javax.inject.Inject
import javax.inject.Singleton

/** Simulated Bluetooth readers, one of each kind, read by chip; serials are made from this device's id. */
@Singleton
internal class SimulatedBbposAdapter @Inject constructor(
    clock: Clock,
    statusManager: TerminalStatusManager,
    apiClient: ApiClient,
    private val appInfo: ApplicationInformation
) : SimulatedAdapter(clock, statusManager, InterfaceType.CONTACT) {
    /**
     * Each id is the model's first serial prefix, then -SIMULATOR-, then the first eight
     * characters of deviceUuid. Because that uuid is stored, the ids stay the same from run to run
     * on one install.
     */
    override fun simulatedReaders() = listOf(DeviceType.CHIPPER_2X, DeviceType.STRIPE_M2, DeviceType.WISEPAD_3).map {
        Reader(it, id = "${it.serialPrefixes.first()}-SIMULATOR-${appInfo.deviceUuid.take(8)}")
    }
}
