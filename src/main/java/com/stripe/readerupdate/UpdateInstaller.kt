package com.stripe.readerupdate

/**
 * Installs reader updates. Only the calls the transaction handlers make; the reader-update work
 * and the component's constructor (dispatcher, applicator, ingester) are still to come.
 */
internal abstract class UpdateInstaller {
    /** Starts installing the pending update. */
    abstract fun install()

    /** Stops an install in progress; does nothing when none is. */
    abstract fun cancel()
}
