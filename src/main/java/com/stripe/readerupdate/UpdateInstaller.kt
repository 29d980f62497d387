package com.stripe.readerupdate

import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Installs reader updates. The work comes with the Bluetooth reader path; until then [install]
 * fails with UNSUPPORTED_OPERATION. The no-argument constructor is for stand-ins that override
 * [install] and [cancel].
 */
@Singleton
internal open class UpdateInstaller @Inject constructor(
    val updateDispatcher: CoroutineDispatcher?,
    val applicator: BBPOSApplicator?,
    val ingester: ArmadaIngester?
) {
    constructor() : this(null, null, null)

    /** Starts installing the pending update. */
    open fun install() {
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Bluetooth readers are not supported yet")
    }

    /** Stops an install in progress; does nothing when none is. */
    open fun cancel() {}
}
