package com.stripe.readerupdate

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Installs the update the last check found: the ingester fetches it and the applicator writes it
 * to the reader, on [updateDispatcher]. The no-argument constructor is for stand-ins that override
 * [install] and [cancel].
 */
@Singleton
internal open class UpdateInstaller @Inject constructor(
    val updateDispatcher: CoroutineDispatcher?,
    val applicator: BBPOSApplicator?,
    val ingester: ArmadaIngester?
) {
    constructor() : this(null, null, null)

    /** Starts installing; how it ended reaches the ReaderUpdateListener. */
    open fun install() {
        val ingester = checkNotNull(ingester)
        CoroutineScope(checkNotNull(updateDispatcher)).launch { checkNotNull(applicator).apply(ingester::ingest) }
    }

    /** Stops an install in progress; does nothing when none is. */
    open fun cancel() {
        applicator?.cancel()
    }
}
