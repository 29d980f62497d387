package com.stripe.readerupdate

import com.stripe.core.device.DeviceInfoRepository
import com.stripe.core.featureflag.FeatureFlagsRepository
import com.stripe.core.hardware.Reader
import com.stripe.core.hardware.ReaderConnectionController
import com.stripe.core.hardware.ReaderInfo
import com.stripe.core.hardware.reactive.emv.ConfigurationHandler
import com.stripe.core.hardware.reactive.status.ReactiveReaderStatusListener
import com.stripe.core.hardware.reactive.updates.ReactiveReaderUpdateListener
import com.stripe.core.hardware.updates.ReaderUpdateController
import com.stripe.proto.api.armada.ArmadaApi
import com.stripe.proto.api.armada.GetReaderUpdatesRequest
import com.stripe.proto.api.armada.ReaderUpdate
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

// The Bluetooth reader's update chain: the update activity published to the state machine, the
// update service's client, and the steps that fetch an update and write it to the reader.

/** Publishes the Bluetooth reader's update activity, starting with NONE. */
@Singleton
internal class UpdateManager @Inject constructor() {
    private val subject = BehaviorSubject.createDefault(UpdateSummary(UpdateState.NONE)).toSerialized()

    val summaries: Observable<UpdateSummary> get() = subject

    fun publish(state: UpdateState) = subject.onNext(UpdateSummary(state))
}

/** Asks the update service for a reader's updates and downloads them. */
@Singleton
internal class UpdateClient @Inject constructor(
    private val armadaApi: ArmadaApi,
    private val okHttpClient: OkHttpClient,
    private val deviceInfoRepository: DeviceInfoRepository,
    private val featureFlagsRepository: FeatureFlagsRepository
) {
    /** The newest release the last check found for the reader, null when it found none. */
    @Volatile
    var latest: ReaderUpdate? = null
        private set

    /** The newest release newer than the firmware in [info]; none while reader updates are off. */
    fun checkForUpdate(info: ReaderInfo): ReaderUpdate? {
        latest = if (!featureFlagsRepository.readerUpdatesEnabled) null else armadaApi.getReaderUpdates(
            GetReaderUpdatesRequest(info.serialNumber, info.firmwareVersion, deviceInfoRepository.readerId.orEmpty())
        ).updates.lastOrNull()
        return latest
    }

    fun download(update: ReaderUpdate): ByteArray =
        okHttpClient.newCall(Request.Builder().url(update.url).build()).execute().use {
            if (!it.isSuccessful) throw IOException("${update.url}: HTTP ${it.code}")
            it.body!!.bytes()
        }
}

/**
 * Writes a downloaded update to the reader. How the write ended reaches the [updateListener] from
 * the reader, and from here when there is nothing to write; after a write the reader's
 * configuration is read again.
 */
internal class BBPOSApplicator @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    @Suppress("UNUSED_PARAMETER") updateScheduler: Scheduler,
    @Suppress("UNUSED_PARAMETER") reader: Provider<Reader>,
    private val updateListener: ReactiveReaderUpdateListener,
    @Suppress("UNUSED_PARAMETER") statusListener: ReactiveReaderStatusListener,
    private val configurationHandler: ConfigurationHandler,
    private val updateController: ReaderUpdateController,
    @Suppress("UNUSED_PARAMETER") connectionController: ReaderConnectionController,
    @Suppress("UNUSED_PARAMETER") deviceInfoRepository: DeviceInfoRepository
) {
    @Volatile
    private var canceled = false

    /** Writes the update [ingest] fetches; a cancel before the write starts stops it. */
    suspend fun apply(ingest: () -> Pair<ReaderUpdate, ByteArray>?) {
        canceled = false
        val firmware = try {
            withContext(ioDispatcher) { ingest() }
        } catch (e: IOException) {
            return updateListener.onUpdateResult(false, "Download failed: ${e.message}")
        } ?: return updateListener.onUpdateResult(false, "No update to install")
        if (canceled) return updateListener.onUpdateResult(false, "Update canceled")
        val result = updateListener.results.firstOrError().toFuture()
        updateController.installFirmware(firmware.second, firmware.first.version)
        withContext(ioDispatcher) {
            if (result.get().success) configurationHandler.refresh().blockingGet()
        }
    }

    fun cancel() {
        canceled = true
        updateController.cancelInstall()
    }
}

/** Turns the update service's answer into the update to install on the connected reader. */
@Singleton
internal class ArmadaIngester @Inject constructor(
    private val updateClient: UpdateClient,
    private val reader: Provider<Reader>,
    private val featureFlagsRepository: FeatureFlagsRepository
) {
    /** The update the last check found, with its image; null without one or without a reader. */
    fun ingest(): Pair<ReaderUpdate, ByteArray>? {
        if (!featureFlagsRepository.readerUpdatesEnabled || reader.get().id == null) return null
        val update = updateClient.latest ?: return null
        return update to updateClient.download(update)
    }
}
