package com.stripe.core.transaction

import javax.inject.Inject
import javax.inject.Singleton

/** The REST session payments are made in, kept in the settings. */
@Singleton
internal class TransactionRepository @Inject constructor(private val settings: SettingsRepository) {
    /** The token of the open REST session; null when there is none (or it expired). */
    var rpcSessionToken: String?
        get() = settings.rpcSessionToken
        set(value) {
            settings.rpcSessionToken = value
        }

    /** Every reader connection opens its own REST session, so each connect activates the reader. */
    val terminalActivationNeeded: Boolean
        get() = true
}
