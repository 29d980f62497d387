package com.stripe.readerupdate

import com.stripe.core.device.DeviceInfoRepository
import com.stripe.core.featureflag.FeatureFlagsRepository
import com.stripe.core.hardware.Reader
import com.stripe.core.hardware.ReaderConnectionController
import com.stripe.core.hardware.reactive.emv.ConfigurationHandler
import com.stripe.core.hardware.reactive.status.ReactiveReaderStatusListener
import com.stripe.core.hardware.reactive.updates.ReactiveReaderUpdateListener
import com.stripe.core.hardware.updates.ReaderUpdateController
import com.stripe.proto.api.armada.ArmadaApi
import io.reactivex.Scheduler
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import okhttp3.OkHttpClient

// The Bluetooth reader's update chain: the constructors the component calls. The work comes with
// the Bluetooth reader path.

/** Tracks the updates of the connected Bluetooth reader. */
@Singleton
internal class UpdateManager @Inject constructor()

/** Asks the update service for a reader's updates and downloads them. */
@Singleton
internal class UpdateClient @Inject constructor(
    val armadaApi: ArmadaApi,
    val okHttpClient: OkHttpClient,
    val deviceInfoRepository: DeviceInfoRepository,
    val featureFlagsRepository: FeatureFlagsRepository
)

/** Applies a downloaded update to the reader. */
internal class BBPOSApplicator @Inject constructor(
    val ioDispatcher: CoroutineDispatcher,
    val updateScheduler: Scheduler,
    val reader: Provider<Reader>,
    val updateListener: ReactiveReaderUpdateListener,
    val statusListener: ReactiveReaderStatusListener,
    val configurationHandler: ConfigurationHandler,
    val updateController: ReaderUpdateController,
    val connectionController: ReaderConnectionController,
    val deviceInfoRepository: DeviceInfoRepository
)

/** Turns the update service's answers into updates for the connected reader. */
@Singleton
internal class ArmadaIngester @Inject constructor(
    val updateClient: UpdateClient,
    val reader: Provider<Reader>,
    val featureFlagsRepository: FeatureFlagsRepository
)
