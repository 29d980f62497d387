/*
 * Sends reader-update queries over the CRPC client and decodes the reply.
 */
package com.stripe.proto.api.armada

import com.stripe.core.crpcclient.CrpcClient

/** The reader-update service's RPC client. */
internal class ArmadaApi(private val client: CrpcClient) {
    /**
     * Blocks until the service replies; errors from the call go to the caller.
     */
    fun getReaderUpdates(request: GetReaderUpdatesRequest): GetReaderUpdatesResponse =
        client.call(SERVICE, "GetReaderUpdates", request, GetReaderUpdatesResponse.ADAPTER)

    companion object {
        const val SERVICE = "ArmadaService"
    }
}
