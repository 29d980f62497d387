package com.stripe.core.transaction

/** Sends a Bluetooth reader's transactions to the REST API; its calls come with that path. */
internal class TransactionManager(val restClient: AuthenticatedRestClient)
