/*
 * The map is rebuilt on every provideContext call, so the headers follow the connected reader as
 * it changes; nothing is cached between requests.
 */
package com.stripe.stripeterminal.internal.common.crpc

import com.stripe.core.crpcclient.CrpcClient
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import javax.inject.Inject
import javax.inject.Singleton

/** The headers of RPCs to a reader: this device and app, and the connected reader's session token. */
@Singleton
internal class RemoteReaderRequestContextProvider @Inject constructor(
    private val applicationInformation: ApplicationInformation,
    private val statusManager: TerminalStatusManager
) : CrpcClient.CrpcRequestContextProvider {
    /**
     * listOfNotNull drops the session-token pair while no reader is connected or the reader has no
     * token, leaving only the two device keys in the map.
     */
    override fun provideContext(): Map<String, String> = listOfNotNull(
        "device-uuid" to applicationInformation.deviceUuid,
        "client-version" to applicationInformation.clientVersion,
        statusManager.connectedReader?.stripeSessionToken?.let { "session-token" to it }
    ).toMap()
}
