/*
 * Turns the reader's configuration and EMV callbacks into RxJava streams; ConfigurationHandler
 * pairs a reader-info command with the info stream.
 */
package com.stripe.core.hardware.reactive.emv

import com.stripe.core.device.DeviceInfoRepository
import com.stripe.core.hardware.ReaderInfo
import com.stripe.core.hardware.ReaderInfoController
import com.stripe.core.hardware.emv.AuthRequest
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.hardware.emv.Confirmation
import com.stripe.core.hardware.emv.ConfigurationListener
import com.stripe.core.hardware.emv.EmvTransactionListener
import com.stripe.core.hardware.reactive.status.ReactiveReaderStatusListener
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/** Publishes what the reader reports about itself. */
@Singleton
internal class ReactiveConfigurationListener @Inject constructor() : ConfigurationListener {
    /**
     * Serialized, so onNext calls from different threads reach subscribers one at a time; it
     * replays nothing, so subscribers see only infos reported after they subscribe.
     */
    private val infos = PublishSubject.create<ReaderInfo>().toSerialized()

    val readerInfo: Observable<ReaderInfo> get() = infos

    override fun onReaderInfo(info: ReaderInfo) = infos.onNext(info)
}

/** Publishes the steps of EMV transactions as one stream, in the order the reader took them. */
@Singleton
internal class ReactiveEmvTransactionListener @Inject constructor() : EmvTransactionListener {
    /**
     * One event type on one subject keeps card status, prompts, auth requests and failures in a
     * single order. For example, a failing card publishes CARD_NOT_WORKING, then CARD_IDLE, then
     * Failed.
     */
    sealed class Event {
        data class CardStatusChanged(val status: CardStatus) : Event()
        /**
         * A null confirmation means the pending prompt was answered.
         */
        data class ConfirmationChanged(val confirmation: Confirmation?) : Event()
        /**
         * Subscribers answer through the request's callback, which hands the issuer's data to the
         * card.
         */
        data class AuthRequested(val request: AuthRequest) : Event()
        data class Failed(val message: String) : Event()
    }

    /**
     * Serialized, because the reader's callbacks may arrive on different threads.
     */
    private val subject = PublishSubject.create<Event>().toSerialized()

    val events: Observable<Event> get() = subject

    override fun onCardStatus(status: CardStatus) = subject.onNext(Event.CardStatusChanged(status))

    override fun onConfirmation(confirmation: Confirmation?) = subject.onNext(Event.ConfirmationChanged(confirmation))

    override fun onAuthRequest(request: AuthRequest) = subject.onNext(Event.AuthRequested(request))

    override fun onError(message: String) = subject.onNext(Event.Failed(message))
}

/** Reads the connected reader's configuration again, as after a firmware update. */
@Singleton
internal class ConfigurationHandler @Inject constructor(
    private val ioScheduler: Scheduler,
    private val readerInfoController: ReaderInfoController,
    @Suppress("UNUSED_PARAMETER") configurationUpdateController: ReaderConfigurationUpdateController,
    @Suppress("UNUSED_PARAMETER") deviceInfoRepository: DeviceInfoRepository,
    private val configurationListener: ReactiveConfigurationListener,
    @Suppress("UNUSED_PARAMETER") statusListener: ReactiveReaderStatusListener
) {
    /** The reader's info as it reports it next; fails if it doesn't within [TIMEOUT_SECONDS]. */
    fun refresh(): Single<ReaderInfo> = configurationListener.readerInfo
        .mergeWith(Completable.fromAction { readerInfoController.readReaderInfo() })
        .firstOrError()
        .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS, ioScheduler)

    /**
     * refresh merges the info stream with the read command; the stream is subscribed first, so an
     * info reported during readReaderInfo is still caught, and firstOrError then stops listening.
     */
    private companion object {
        // After ten seconds without an info, refresh fails with a TimeoutException, raised on the
        // io scheduler.
        const val TIMEOUT_SECONDS = 10L
    }
}
