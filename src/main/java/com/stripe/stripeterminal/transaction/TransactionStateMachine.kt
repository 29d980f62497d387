/*
 * Maps every TransactionState to one injected handler, enters EMPTY on construction, and gathers
 * partial updates into a single ApplicationData. Callers push new summaries or card status through
 * update, which merges them with the current data and passes the result to the base machine's
 * updateData. Each state change reported by the base machine is logged and forwarded to the
 * optional onStateChanging listener.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.statemachine.StateMachine
import com.stripe.core.stripeterminal.log.Log
import com.stripe.readerconnection.ConnectionSummary
import com.stripe.core.transaction.Summary
import com.stripe.readerupdate.UpdateSummary
import javax.inject.Inject
import javax.inject.Singleton

private val LOGGER = Log.getLogger(TransactionStateMachine::class.java)

@Singleton
internal class TransactionStateMachine @Inject constructor(
    private val emptyHandler: EmptyHandler,
    private val checkForUpdateHandler: CheckForUpdateHandler,
    private val collectHandler: CollectHandler,
    private val collectPaymentPresentHandler: CollectPaymentPresentHandler,
    private val connectHandler: ConnectHandler,
    private val disconnectHandler: DisconnectHandler,
    private val discoveryHandler: DiscoveryHandler,
    private val installUpdatesHandler: InstallUpdatesHandler,
    private val paymentProcessingHandler: PaymentProcessingHandler,
    private val paymentCompleteHandler: PaymentCompleteHandler,
    private val applicationSelectionHandler: ApplicationSelectionHandler,
    private val accountSelectionHandler: AccountSelectionHandler,
    private val languageSelection: LanguageSelectionHandler,
    private val readerInfoHandler: ReaderInfoHandler,
    private val removeHandler: RemoveHandler,
    private val chargeAttemptSummaryHandler: ChargeAttemptSummaryHandler,
    private val cancelledHandler: CancelledHandler
) : StateMachine<TransactionState, ApplicationData, TransactionStateHandler>() {
    // Optional listener that receives only the target state of each change; while null, changes
    // are just logged.
    var onStateChanging: ((TransactionState) -> Unit)? = null

    // Handlers are registered before the first transition so that the EMPTY state entered by
    // setInitialState already has its handler.
    init {
        registerHandlers()
        setInitialState()
    }

    private fun registerHandlers() {
        for (state in TransactionState.values()) {
            // The when is an expression over the enum, so it must be exhaustive: a new
            // TransactionState without a branch fails to compile, and each state is registered
            // with exactly one handler.
            when (state) {
                TransactionState.EMPTY -> emptyHandler
                TransactionState.CHECK_FOR_UPDATE -> checkForUpdateHandler
                TransactionState.COLLECT -> collectHandler
                TransactionState.COLLECT_PAYMENT_PRESENT -> collectPaymentPresentHandler
                TransactionState.CONNECT -> connectHandler
                TransactionState.DISCONNECT -> disconnectHandler
                TransactionState.DISCOVER -> discoveryHandler
                TransactionState.INSTALL_UPDATES -> installUpdatesHandler
                TransactionState.PAYMENT_PROCESSING -> paymentProcessingHandler
                TransactionState.PAYMENT_COMPLETE -> paymentCompleteHandler
                TransactionState.APPLICATION_SELECTION -> applicationSelectionHandler
                TransactionState.ACCOUNT_SELECTION -> accountSelectionHandler
                TransactionState.LANGUAGE_SELECTION -> languageSelection
                TransactionState.READER_INFO -> readerInfoHandler
                TransactionState.REMOVE -> removeHandler
                TransactionState.CHARGE_ATTEMPT_SUMMARY -> chargeAttemptSummaryHandler
                TransactionState.CANCELLED -> cancelledHandler
            }.let { handler -> registerHandler(state, handler) }
        }
    }

    private fun setInitialState() {
        transitionTo(TransactionState.EMPTY)
    }

    /**
     * Provide new data and trigger a state transition.
     *
     * Only the non-null arguments replace the current values in [ApplicationData].
     */
    fun update(
        summary: Summary? = null,
        connectionSummary: ConnectionSummary? = null,
        updateSummary: UpdateSummary? = null,
        cardStatus: CardStatus? = null
    ) {
        // Each let step replaces one field only when its argument is non-null, so
        // update(cardStatus = x) keeps summary, connectionSummary and updateSummary unchanged. As
        // a result, update can never reset a field back to null.
        val data = getDataOrDefault().let {
            it.copy(summary = summary ?: it.summary)
        }.let {
            it.copy(connectionSummary = connectionSummary ?: it.connectionSummary)
        }.let {
            it.copy(updateSummary = updateSummary ?: it.updateSummary)
        }.let {
            it.copy(cardStatus = cardStatus ?: it.cardStatus)
        }
        updateData(data)
    }

    // Before any data exists, a default ApplicationData() is the starting point, so the first
    // update merges into its default values.
    private fun getDataOrDefault(): ApplicationData = data ?: ApplicationData()

    override fun onStateChanging(
        to: TransactionState,
        from: TransactionState?,
        data: ApplicationData?,
        reason: String?
    ) {
        // from is nullable, so the log prints null when no previous state is given.
        LOGGER.i("onStateChanged: ${from?.name} -> ${to.name}: $reason")
        onStateChanging?.invoke(to)
    }
}
