package com.stripe.core.hardware.reactive.emv

import com.stripe.core.device.DeviceInfoRepository
import com.stripe.core.hardware.ReaderInfoController
import com.stripe.core.hardware.emv.ConfigurationListener
import com.stripe.core.hardware.emv.EmvTransactionListener
import com.stripe.core.hardware.reactive.status.ReactiveReaderStatusListener
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import io.reactivex.Scheduler
import javax.inject.Inject
import javax.inject.Singleton

// Reader configuration and EMV events of the Bluetooth reader path; their streams come with that
// path.

@Singleton
internal class ReactiveConfigurationListener @Inject constructor() : ConfigurationListener

@Singleton
internal class ReactiveEmvTransactionListener @Inject constructor() : EmvTransactionListener

/** Brings a connected reader's configuration up to date. */
@Singleton
internal class ConfigurationHandler @Inject constructor(
    val ioScheduler: Scheduler,
    val readerInfoController: ReaderInfoController,
    val configurationUpdateController: ReaderConfigurationUpdateController,
    val deviceInfoRepository: DeviceInfoRepository,
    val configurationListener: ReactiveConfigurationListener,
    val statusListener: ReactiveReaderStatusListener
)
