package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.external.models.TerminalException

/** How an SDK operation ended, as it is logged: succeeded (with its result), failed or canceled. */
internal class SdkResponse private constructor(val outcome: String, val result: Any? = null) {
    override fun toString() = if (result == null) outcome else "$outcome: $result"

    companion object {
        fun success(result: Any? = null) = SdkResponse("success", result)
        fun failure(e: TerminalException) = SdkResponse("failure", "${e.errorCode} ${e.errorMessage}")
        fun canceled() = SdkResponse("canceled")
    }
}
