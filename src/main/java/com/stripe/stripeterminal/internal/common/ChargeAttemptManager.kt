package com.stripe.stripeterminal.internal.common

import com.stripe.core.transaction.ChargeAttempt
import com.stripe.core.transaction.ChargeAttemptChangeListener
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The charge attempt in progress: an ExtendedAttempt while a payment intent waits for the card to
 * take a further step. The listener (the adapter of the discovered reader) hears each change.
 */
@Singleton
internal class ChargeAttemptManager @Inject constructor() {
    @Volatile
    private var listener: ChargeAttemptChangeListener? = null

    @Volatile
    var chargeAttempt: ChargeAttempt? = null
        set(value) {
            field = value
            listener?.onChargeAttemptChanged(value)
        }

    fun setChargeAttemptListener(listener: ChargeAttemptChangeListener) {
        this.listener = listener
    }
}
