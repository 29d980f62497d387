/*
 * Builds the header map that CrpcClient sends with the SDK's RPCs. It draws on the stored device
 * id and client version, the current session token and the status manager's connected reader.
 */
package com.stripe.stripeterminal.crpc

import com.stripe.core.crpcclient.CrpcClient
import com.stripe.stripeterminal.SessionTokenManager
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import javax.inject.Inject
import javax.inject.Singleton

/** The headers of the SDK's own RPCs: this device and app, the session token and the connected reader. */
@Singleton
internal class PlymouthRequestContextProvider @Inject constructor(
    private val sessionTokenManager: SessionTokenManager,
    private val applicationInformation: ApplicationInformation,
    private val statusManager: TerminalStatusManager
) : CrpcClient.CrpcRequestContextProvider {
    /**
     * The map is rebuilt on every call, so it follows token and connection changes. listOfNotNull
     * drops the session-token and reader-id entries while either value is null.
     */
    override fun provideContext(): Map<String, String> = listOfNotNull(
        "device-uuid" to applicationInformation.deviceUuid,
        "client-version" to applicationInformation.clientVersion,
        sessionTokenManager.stripeSessionToken?.let { "session-token" to it },
        statusManager.connectedReader?.id?.let { "reader-id" to it }
    ).toMap()
}
