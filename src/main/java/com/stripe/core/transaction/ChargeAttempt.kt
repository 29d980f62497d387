package com.stripe.core.transaction

sealed class ChargeAttempt {
    /** An attempt on [id] (the payment intent's id) that needs a further step from the card. */
    data class ExtendedAttempt(val id: String, val requirement: Requirement) : ChargeAttempt() {
        enum class Requirement {
            ONLINE_OR_OFFLINE_PIN_REQUIRED
        }
    }
}
