package com.stripe.stripeterminal.external.models

/**
 * How to look for readers: by [discoveryMethod], simulated ones when [isSimulated]; internet
 * readers only at the location [location] when it is given.
 */
class DiscoveryConfiguration(
    val discoveryMethod: DiscoveryMethod = DiscoveryMethod.BLUETOOTH_SCAN,
    val isSimulated: Boolean = false,
    val location: String? = null
)
