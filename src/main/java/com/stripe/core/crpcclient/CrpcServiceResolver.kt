package com.stripe.core.crpcclient

/**
 * Gives the RPC service of type [T] for a remote (such as a reader): [strategy] turns the remote
 * into a base URL and [create] builds the service for that URL.
 */
internal class CrpcServiceResolver<T>(
    private val strategy: ResolutionStrategy,
    private val create: (baseUrl: String) -> T
) {
    fun resolve(remote: Any): T = create(strategy.resolve(remote))

    interface ResolutionStrategy {
        /** The base URL of [remote], or "" when this strategy can't reach it. */
        fun resolve(remote: Any): String
    }
}
