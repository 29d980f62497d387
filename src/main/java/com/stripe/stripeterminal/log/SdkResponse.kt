package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.external.models.TerminalException

/**
 * How an SDK operation ended, as it is logged: succeeded (with its result), failed or canceled. Its
 * [code] is the outcome, or the error code for a failure.
 */
internal class SdkResponse private constructor(val outcome: String, val result: Any? = null, val code: String = outcome) {
    override fun toString() = if (result == null) outcome else "$outcome: $result"

    companion object {
        fun success(result: Any? = null) = SdkResponse("success", result)
        fun failure(e: TerminalException) = SdkResponse("failure", "${e.errorCode} ${e.errorMessage}", e.errorCode.name)
        fun canceled() = SdkResponse("canceled")
    }
}
