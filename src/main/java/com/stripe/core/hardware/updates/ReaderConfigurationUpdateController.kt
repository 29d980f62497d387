package com.stripe.core.hardware.updates

internal interface ReaderConfigurationUpdateController {
    /** Starts checking whether the reader's configuration needs an update. */
    fun checkForConfigurationUpdate()
}
