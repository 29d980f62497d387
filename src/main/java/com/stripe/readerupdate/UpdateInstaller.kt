package com.stripe.readerupdate

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Installs the update the last check found: the ingester fetches it and the applicator writes it
 * to the reader, on [updateDispatcher].
 */
@Singleton
internal open class UpdateInstaller @Inject constructor(
    private val updateDispatcher: CoroutineDispatcher,
    private val applicator: BBPOSApplicator,
    private val ingester: ArmadaIngester
) {
    /** Starts installing; how it ended reaches the ReaderUpdateListener. */
    open fun install() {
        CoroutineScope(updateDispatcher).launch { applicator.apply(ingester::ingest) }
    }

    /** Stops an install in progress; does nothing when none is. */
    open fun cancel() {
        applicator.cancel()
    }
}
