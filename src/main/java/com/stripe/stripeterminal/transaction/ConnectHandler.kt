/*
 * Starts a reader connection when entered from the empty state and follows connection progress:
 * fetching info leads to the reader info state, and disconnecting leads to disconnect.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.readerconnection.ConnectionState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ConnectHandler
@Inject
constructor(private val readerController: ReaderController) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        // Entering from any other state issues no connect, and a null device also skips it.
        if (from == TransactionState.EMPTY) {
            current?.connectionSummary?.device?.let { readerController.connect(it) }
        }
    }

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // Other connection states, including null, cause no transition.
        if (new.connectionSummary?.state == ConnectionState.FETCHING_INFO) {
            transitionTo(TransactionState.READER_INFO)
        } else if (new.connectionSummary?.state == ConnectionState.DISCONNECTING) {
            transitionTo(TransactionState.DISCONNECT)
        }
    }
}
