/*
 * Supplies the shared simulator with one internet reader model whose cards are read contactless.
 */
package com.stripe.stripeterminal.adapter

import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.time.Clock
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import javax.inject.Inject
import javax.inject.Singleton

/** A simulated internet reader on this machine, read by tap. */
@Singleton
internal class SimulatedIpAdapter @Inject constructor(
    clock: Clock,
    statusManager: TerminalStatusManager,
    apiClient: ApiClient
) : SimulatedAdapter(clock, statusManager, InterfaceType.CONTACTLESS) {
    /**
     * One WISEPOS_E at the loopback address, with a fixed id that is the same on every device.
     */
    override fun simulatedReaders() = listOf(
        Reader(DeviceType.WISEPOS_E, ipAddress = "127.0.0.1", id = "WSC-SIMULATOR")
    )
}
