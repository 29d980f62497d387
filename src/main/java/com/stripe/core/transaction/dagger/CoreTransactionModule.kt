/*
 * Dagger bindings for the REST client that authenticates payment calls and for the transaction
 * manager that uses it. Both are single instances.
 */
package com.stripe.core.transaction.dagger

import com.stripe.core.restclient.RestClient
import com.stripe.core.transaction.AuthenticatedRestClient
import com.stripe.core.transaction.TransactionManager
import com.stripe.core.transaction.TransactionRepository
import com.stripe.proto.model.rest.UserAgent
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal object CoreTransactionModule {
    /** REST calls carry the session token the transaction repository holds when they are sent. */
    @Provides
    @Singleton
    fun provideAuthenticatedRestClient(
        restClient: RestClient,
        userAgent: UserAgent,
        transactionRepository: TransactionRepository
    ): AuthenticatedRestClient = AuthenticatedRestClient(restClient, userAgent) { transactionRepository.rpcSessionToken }

    /**
     * The manager gets the same authenticated client, so its calls read the same session token.
     * Its published transaction starts empty.
     */
    @Provides
    @Singleton
    fun provideTransactionManager(restClient: AuthenticatedRestClient): TransactionManager =
        TransactionManager(restClient)
}
