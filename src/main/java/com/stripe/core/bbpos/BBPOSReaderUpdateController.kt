package com.stripe.core.bbpos

/**
 * Checks for and applies reader firmware updates. Only the call the transaction handlers make;
 * the component's constructor (OTA controller and listeners) is still to come.
 */
internal abstract class BBPOSReaderUpdateController {
    /** Starts checking the reader for a firmware update. */
    abstract fun checkForUpdate()
}
