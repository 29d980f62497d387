package com.stripe.stripeterminal.external.models

/** How to look for readers: by [discoveryMethod], simulated ones when [isSimulated]. */
class DiscoveryConfiguration(
    val discoveryMethod: DiscoveryMethod = DiscoveryMethod.BLUETOOTH_SCAN,
    val isSimulated: Boolean = false
)
