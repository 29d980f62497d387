package com.stripe.stripeterminal

import javax.inject.Inject
import javax.inject.Singleton

/** The session tokens the last reader activation gave; cleared when the session ends. */
@Singleton
internal class SessionTokenManager @Inject constructor() {
    @Volatile
    var stripeSessionToken: String? = null

    @Volatile
    var rpcSessionToken: String? = null

    fun clear() {
        stripeSessionToken = null
        rpcSessionToken = null
    }
}
