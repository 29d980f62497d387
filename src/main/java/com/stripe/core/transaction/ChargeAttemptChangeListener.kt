package com.stripe.core.transaction

/** Hears when the charge attempt in progress changes (null when none is). */
interface ChargeAttemptChangeListener {
    fun onChargeAttemptChanged(chargeAttempt: ChargeAttempt?)
}
