package com.stripe.stripeterminal.external.models

import java.util.Date

/** A software update for a reader; it must be installed once [requiredAt] has passed. */
class ReaderSoftwareUpdate(val version: String, val requiredAt: Date) {
    var onlyInstallRequiredUpdates: Boolean = false
}
