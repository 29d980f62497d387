/*
 * Turns a Reader's IP into an HTTPS host on port 4443, with dots becoming dashes, before its
 * baseUrl; anything else, or a missing IP, yields an empty string.
 */
package com.stripe.stripeterminal.crpc

import com.stripe.core.crpcclient.CrpcServiceResolver
import com.stripe.stripeterminal.external.models.Reader

internal object LocalIpReaderResolutionStrategy : CrpcServiceResolver.ResolutionStrategy {
    override fun resolve(remote: Any): String =
        when (remote) {
            is Reader -> remote.ipAddress?.let { "https://${it.replace('.', '-')}.${remote.baseUrl}:4443" } ?: ""
            else -> ""
        }
}
