package com.stripe.stripeterminal.internal.common.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The server's answer to a reader activation. Read and written by ActivateReaderResponseJsonAdapter,
 * which relies on this parameter order and on every parameter having a default.
 */
@JsonClass(generateAdapter = true)
internal data class ActivateReaderResponse(
    val accountRef: AccountReference? = null,
    val accountId: String? = null,
    val livemode: Boolean = false,
    val readerId: String? = null,
    val stripeSessionToken: String? = null,
    @Json(name = "sdkRpcSessionToken") val rpcSessionToken: String? = null,
    @Json(name = "readerRpcSessionToken") val readerSessionToken: String? = null,
    val connectionContextId: String? = null
) {
    @JsonClass(generateAdapter = true)
    data class AccountReference(val storeId: String? = null)
}
