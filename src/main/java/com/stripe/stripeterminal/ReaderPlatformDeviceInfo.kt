package com.stripe.stripeterminal

import com.stripe.core.device.PlatformDeviceInfo
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import javax.inject.Inject
import javax.inject.Singleton

/** The device facts taken from the reader the SDK is connected to. */
@Singleton
internal class ReaderPlatformDeviceInfo @Inject constructor(
    private val statusManager: TerminalStatusManager
) : PlatformDeviceInfo {
    override val readerId: String? get() = statusManager.connectedReader?.id
}
