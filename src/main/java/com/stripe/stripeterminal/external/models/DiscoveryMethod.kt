package com.stripe.stripeterminal.external.models

/** Where readers are looked for. */
enum class DiscoveryMethod {
    /** Bluetooth readers near the device. */
    BLUETOOTH_SCAN,

    /** Readers on the network, registered with the account. */
    INTERNET,

    /** A reader this device hands payments to. */
    HANDOFF,

    /** This device's own contactless reader. */
    LOCAL_MOBILE,

    /** The reader this SDK runs on. */
    EMBEDDED,
}
