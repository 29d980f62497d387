/*
 * Publishes firmware version, install progress and install outcome from the reader's update
 * callbacks as separate serialized streams, with no replay.
 */
package com.stripe.core.hardware.reactive.updates

import com.stripe.core.hardware.updates.ReaderUpdateListener
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

/** Publishes the reader's firmware version and update progress as streams. */
@Singleton
internal class ReactiveReaderUpdateListener @Inject constructor() : ReaderUpdateListener {
    /** How an install ended. */
    data class Result(val success: Boolean, val message: String)

    private val versions = PublishSubject.create<String>().toSerialized()
    /**
     * Values run from 0 to 1 during an install.
     */
    private val progressSubject = PublishSubject.create<Float>().toSerialized()
    private val resultSubject = PublishSubject.create<Result>().toSerialized()

    val firmwareVersion: Observable<String> get() = versions

    val progress: Observable<Float> get() = progressSubject

    val results: Observable<Result> get() = resultSubject

    override fun onFirmwareVersion(version: String) = versions.onNext(version)

    override fun onUpdateProgress(progress: Float) = progressSubject.onNext(progress)

    /**
     * Wraps the outcome in Result so that one item carries both the success flag and the message.
     */
    override fun onUpdateResult(success: Boolean, message: String) = resultSubject.onNext(Result(success, message))
}
