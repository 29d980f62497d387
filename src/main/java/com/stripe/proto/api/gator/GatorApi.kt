/*
 * Sends analytics reports over the CRPC client.
 */
package com.stripe.proto.api.gator

import com.stripe.core.crpcclient.CrpcClient

/** The log service's RPC client. */
internal class GatorApi(private val client: CrpcClient) {
    /**
     * Blocks, and lets exceptions from the call through to uploads.
     */
    fun reportAnalytics(request: ReportAnalyticsRequest): ReportAnalyticsResponse =
        client.call(SERVICE, "ReportAnalytics", request, ReportAnalyticsResponse.ADAPTER)

    companion object {
        const val SERVICE = "GatorService"
    }
}
