/*
 * Turns swipe callbacks into a stream of auth requests; each one carries its own callback for the
 * issuer's answer.
 */
package com.stripe.core.hardware.reactive.magstripe

import com.stripe.core.hardware.emv.AuthRequest
import com.stripe.core.hardware.magstripe.MagstripeTransactionListener
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Publishes the cards swiped on the reader. */
@Singleton
internal class ReactiveMagstripeTransactionListener @Inject constructor() : MagstripeTransactionListener {
    /**
     * Serialized and not replayed, so only subscribers present at the swipe receive it.
     */
    private val subject = PublishSubject.create<AuthRequest>().toSerialized()

    val swipes: Observable<AuthRequest> get() = subject

    override fun onSwipe(request: AuthRequest) = subject.onNext(request)
}
