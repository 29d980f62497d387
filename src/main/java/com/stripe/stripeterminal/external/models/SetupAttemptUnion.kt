package com.stripe.stripeterminal.external.models

/** A setup attempt as the API gives it: the whole object or only its id. */
sealed class SetupAttemptUnion {
    data class Expanded(val setupAttempt: SetupAttempt) : SetupAttemptUnion()
    data class Reference(val id: String) : SetupAttemptUnion()
}
