package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.ReaderController
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DisconnectHandler
@Inject
constructor(private val readerController: ReaderController) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        // Disconnect is issued only from these four states; from any other state entering
        // DISCONNECT sends no command.
        if (from in listOf(TransactionState.EMPTY, TransactionState.CONNECT, TransactionState.READER_INFO, TransactionState.REMOVE)) {
            current?.connectionSummary?.device?.let { readerController.disconnect(it) }
        }
    }
}
