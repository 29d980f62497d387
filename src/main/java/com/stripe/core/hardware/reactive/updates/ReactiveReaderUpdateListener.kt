package com.stripe.core.hardware.reactive.updates

import com.stripe.core.hardware.updates.ReaderUpdateListener
import javax.inject.Inject
import javax.inject.Singleton

/** Reader update progress of the Bluetooth reader path; its stream comes with that path. */
@Singleton
internal class ReactiveReaderUpdateListener @Inject constructor() : ReaderUpdateListener
