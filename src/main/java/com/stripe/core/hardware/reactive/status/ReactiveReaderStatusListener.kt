/*
 * Turns each reader status callback into its own RxJava stream. Every subject is a PublishSubject,
 * so nothing is replayed and a late subscriber misses earlier events such as a connect.
 */
package com.stripe.core.hardware.reactive.status

import android.bluetooth.BluetoothDevice
import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.core.transaction.Summary
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderInputOptions
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Optional
import javax.inject.Inject
import javax.inject.Singleton

/** Publishes what the reader reports as streams. */
@Singleton
internal class ReactiveReaderStatusListener @Inject constructor() : ReaderStatusListener {
    /**
     * Unlike the other subjects this one is not serialized, so onPaymentComplete must not be
     * called from two threads at once.
     */
    private val paymentCompleteSubject = PublishSubject.create<Optional<Summary>>()
    /**
     * Each item is the whole list discovery passed, not only the newly found device.
     */
    private val discoveredSubject = PublishSubject.create<List<BluetoothDevice>>().toSerialized()
    private val connectedSubject = PublishSubject.create<BluetoothDevice>().toSerialized()
    /**
     * Carries Unit because a disconnect has no payload, only the fact that it happened.
     */
    private val disconnectedSubject = PublishSubject.create<Unit>().toSerialized()
    private val errorSubject = PublishSubject.create<String>().toSerialized()
    private val inputSubject = PublishSubject.create<ReaderInputOptions>().toSerialized()
    private val displaySubject = PublishSubject.create<ReaderDisplayMessage>().toSerialized()
    private val eventSubject = PublishSubject.create<ReaderEvent>().toSerialized()
    /**
     * Unit again: a low-battery warning carries no level.
     */
    private val lowBatterySubject = PublishSubject.create<Unit>().toSerialized()

    /** The summaries of ended collections, empty where the collection ended without one. */
    val paymentComplete: Observable<Optional<Summary>> get() = paymentCompleteSubject

    /** Every device discovery has found so far, each time it finds another. */
    val discovered: Observable<List<BluetoothDevice>> get() = discoveredSubject

    val connected: Observable<BluetoothDevice> get() = connectedSubject

    val disconnected: Observable<Unit> get() = disconnectedSubject

    val errors: Observable<String> get() = errorSubject

    val inputRequests: Observable<ReaderInputOptions> get() = inputSubject

    val displayMessages: Observable<ReaderDisplayMessage> get() = displaySubject

    val readerEvents: Observable<ReaderEvent> get() = eventSubject

    val lowBatteryWarnings: Observable<Unit> get() = lowBatterySubject

    /**
     * RxJava 2 rejects null items, so a missing summary is published as Optional.empty().
     */
    override fun onPaymentComplete(summary: Summary?) {
        paymentCompleteSubject.onNext(Optional.ofNullable(summary))
    }

    override fun onReadersDiscovered(devices: List<BluetoothDevice>) = discoveredSubject.onNext(devices)

    override fun onConnected(device: BluetoothDevice) = connectedSubject.onNext(device)

    /**
     * Subscribers get one Unit per disconnect.
     */
    override fun onDisconnected() = disconnectedSubject.onNext(Unit)

    override fun onError(message: String) = errorSubject.onNext(message)

    /**
     * The reader is now waiting for a card, in the ways the options allow.
     */
    override fun onRequestReaderInput(options: ReaderInputOptions) = inputSubject.onNext(options)

    override fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) = displaySubject.onNext(message)

    override fun onReportReaderEvent(event: ReaderEvent) = eventSubject.onNext(event)

    override fun onReportLowBatteryWarning() = lowBatterySubject.onNext(Unit)
}
