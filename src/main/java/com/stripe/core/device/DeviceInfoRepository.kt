package com.stripe.core.device

/** The device facts servers need, read from the platform at call time. */
internal class DeviceInfoRepository(private val platformDeviceInfo: PlatformDeviceInfo) {
    val readerId: String? get() = platformDeviceInfo.readerId
}
