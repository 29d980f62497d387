package com.stripe.readerconnection

import android.bluetooth.BluetoothDevice
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Tracks the Bluetooth reader connection and publishes its activity, starting with NONE. */
@Singleton
internal class ConnectionManager @Inject constructor() {
    private val subject = BehaviorSubject.createDefault(ConnectionSummary(ConnectionState.NONE)).toSerialized()

    val summaries: Observable<ConnectionSummary> get() = subject

    /** The reader being connected or connected, which every summary names. */
    @Volatile
    var device: BluetoothDevice? = null

    fun publish(state: ConnectionState, discoverPrefixes: List<String>? = null) =
        subject.onNext(ConnectionSummary(state, device, discoverPrefixes))
}
