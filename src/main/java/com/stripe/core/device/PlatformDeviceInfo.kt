package com.stripe.core.device

/** What the platform says about the device the SDK talks to. */
internal interface PlatformDeviceInfo {
    /** The id of the connected reader, or null when none is connected. */
    val readerId: String?
}
