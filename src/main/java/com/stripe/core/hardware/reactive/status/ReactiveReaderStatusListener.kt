package com.stripe.core.hardware.reactive.status

import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.transaction.Summary
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Optional
import javax.inject.Inject
import javax.inject.Singleton

/** Publishes what the reader reports as a stream. */
@Singleton
internal class ReactiveReaderStatusListener @Inject constructor() : ReaderStatusListener {
    private val paymentCompleteSubject = PublishSubject.create<Optional<Summary>>()

    /** The summaries of ended collections, empty where the collection ended without one. */
    val paymentComplete: Observable<Optional<Summary>> get() = paymentCompleteSubject

    override fun onPaymentComplete(summary: Summary?) {
        paymentCompleteSubject.onNext(Optional.ofNullable(summary))
    }
}
