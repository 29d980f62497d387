package com.stripe.stripeterminal

import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.models.TerminalException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Asks the app's ConnectionTokenProvider for connection tokens, one request at a time on
 * [executor], and keeps the last token for [TOKEN_LIFETIME_MS] of [epoch] time.
 */
@Singleton
internal class ConnectionTokenManager @Inject constructor(
    private val provider: ConnectionTokenProvider,
    private val epoch: () -> Long,
    private val executor: ExecutorService
) {
    private var token: String? = null
    private var fetchedAt = 0L

    /** The cached token while it is fresh, else a new one. Blocks until the app answers. */
    @Synchronized
    fun getToken(): String = token?.takeIf { epoch() - fetchedAt < TOKEN_LIFETIME_MS } ?: getTokenAndRefresh()

    /** Always asks the app for a new token. Blocks until the app answers. */
    @Synchronized
    fun getTokenAndRefresh(): String {
        val answer = CompletableFuture<String>()
        executor.execute {
            provider.fetchConnectionToken(object : ConnectionTokenCallback {
                override fun onSuccess(token: String) {
                    answer.complete(token)
                }

                override fun onFailure(e: TerminalException) {
                    answer.completeExceptionally(e)
                }
            })
        }
        val fresh = try {
            answer.get()
        } catch (e: ExecutionException) {
            throw e.cause as? TerminalException ?: TerminalException(
                TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                "Connection token provider failed: ${e.cause}"
            )
        }
        token = fresh
        fetchedAt = epoch()
        return fresh
    }

    private companion object {
        const val TOKEN_LIFETIME_MS = 5 * 60 * 1000L
    }
}
