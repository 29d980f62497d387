/*
 * Starts reader discovery with the connection summary's prefixes, but only when this state is
 * entered from the empty state and the prefixes are non-null.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.DiscoveryController
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DiscoveryHandler
@Inject
constructor(private val discoveryController: DiscoveryController) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        if (from == TransactionState.EMPTY) {
            current?.connectionSummary?.discoverPrefixes?.let {
                discoveryController.discover(it)
            }
        }
    }
}
