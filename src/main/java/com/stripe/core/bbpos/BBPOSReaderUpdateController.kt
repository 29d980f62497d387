package com.stripe.core.bbpos

import com.stripe.core.hardware.updates.ReaderUpdateController
import com.stripe.core.hardware.updates.ReaderUpdateListener
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Checks for and applies reader firmware updates. The check comes with the Bluetooth reader path;
 * until then it fails with UNSUPPORTED_OPERATION. The no-argument constructor is for stand-ins
 * that override [checkForUpdate].
 */
@Singleton
internal open class BBPOSReaderUpdateController @Inject constructor(
    val otaController: BBPOSDeviceOtaController?,
    val readerUpdateListener: ReaderUpdateListener?,
    val otaListener: BBPOSOtaListener?
) : ReaderUpdateController {
    constructor() : this(null, null, null)

    /** Starts checking the reader for a firmware update. */
    open fun checkForUpdate() {
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Bluetooth readers are not supported yet")
    }
}
