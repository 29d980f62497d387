package com.stripe.core.transaction

import com.stripe.core.hardware.emv.CardStatus
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the Bluetooth reader's transaction and publishes every change of it, with the card status
 * where that changes too, starting with no transaction.
 */
internal class TransactionManager(val restClient: AuthenticatedRestClient) {
    private var summary = Summary()
    private val subject = BehaviorSubject.createDefault<Pair<Summary, CardStatus?>>(summary to null)

    val changes: Observable<Pair<Summary, CardStatus?>> get() = subject

    /** Replaces the transaction with [change] of it and, if given, the card status, as one change. */
    @Synchronized
    fun update(cardStatus: CardStatus? = null, change: (Summary) -> Summary = { it }) {
        summary = change(summary)
        subject.onNext(summary to cardStatus)
    }
}
