/*
 * Reads reader information on entry and leaves once the connection summary shows the reader
 * connected or disconnecting.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import com.stripe.readerconnection.ConnectionState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ReaderInfoHandler
@Inject
constructor(private val readerController: ReaderController) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        readerController.readReaderInfo()
    }

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // Any other state, including a null connectionSummary, keeps the handler waiting for the
        // next update.
        when (new.connectionSummary?.state) {
            ConnectionState.CONNECTED -> transitionTo(TransactionState.EMPTY, "Reader connected")
            ConnectionState.DISCONNECTING -> transitionTo(TransactionState.DISCONNECT, "Disconnect requested")
            else -> { /* Still reading */ }
        }
    }
}
