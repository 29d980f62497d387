package com.stripe.stripeterminal.transaction

import com.stripe.core.statemachine.StateHandler
import com.stripe.core.stripeterminal.log.Log
import com.stripe.readerconnection.ConnectionState
import com.stripe.readerupdate.UpdateState

internal abstract class TransactionStateHandler : StateHandler<TransactionState, ApplicationData>() {
    /**
     * Add common handling to all transaction substates. This ensures that most transactions are
     * properly cancelled.
     *
     * All states with the exceptions of [EmptyHandler] and [RemoveHandler] can be cancelled.
     */
    final override fun onUpdate(data: ApplicationData, old: ApplicationData?) {
        // Only EmptyHandler and RemoveHandler are exempt from the automatic cancel below; every
        // other state can be cancelled.
        val applyCancelLogic = when (this) {
            is EmptyHandler -> false
            is RemoveHandler -> false
            else -> true
        }
        if (applyCancelLogic) {
            when {
                data.summary?.type == null -> {
                    // A null connection or update summary does not count as NONE, so cancelling
                    // needs both subsystems to have reported idle.
                    if (data.connectionSummary?.state == ConnectionState.NONE &&
                        data.updateSummary?.state == UpdateState.NONE
                    ) {
                        // All activity has stopped from lower levels
                        transitionTo(TransactionState.CANCELLED)
                        // Returning here means the subclass never sees the data that caused the
                        // cancel.
                        return
                    }
                }
            }
        }
        onApplicationDataUpdate(data, old)
    }

    /**
     * Intercept update events allowing subsystems to perform logic based on the app data.
     */
    open fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {}

    companion object {
        internal val LOGGER = Log.getLogger(TransactionStateHandler::class.java)
    }
}
