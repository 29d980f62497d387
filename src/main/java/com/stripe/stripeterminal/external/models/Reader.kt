package com.stripe.stripeterminal.external.models

/**
 * A card reader. [ipAddress] and [baseUrl] locate a reader reached over the local network.
 */
class Reader(
    val deviceType: DeviceType,
    val ipAddress: String? = null,
    val baseUrl: String? = null,
    location: Location? = null,
    id: String? = null
) {
    var id: String? = id
        private set
    var location: Location? = location
        private set
    var softwareVersion: String? = null
        private set
    internal var stripeSessionToken: String? = null
        private set
    var availableUpdate: ReaderSoftwareUpdate? = null

    /** Records what the server answered when the reader was activated. */
    fun activate(readerId: String?, stripeSessionToken: String?, location: Location?) {
        this.id = readerId
        this.stripeSessionToken = stripeSessionToken
        this.location = location
    }

    /** Records an installed update. */
    fun update(update: ReaderSoftwareUpdate) {
        softwareVersion = update.version
    }
}
