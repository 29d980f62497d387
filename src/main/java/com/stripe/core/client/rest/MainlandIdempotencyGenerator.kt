package com.stripe.core.client.rest

import com.stripe.core.device.DeviceInfoRepository
import com.stripe.core.time.Clock
import javax.inject.Inject
import kotlin.random.Random

/** Makes the idempotency keys of REST requests: time, reader id and a random part. */
internal class MainlandIdempotencyGenerator @Inject constructor(
    private val clock: Clock,
    private val deviceInfoRepository: DeviceInfoRepository,
    private val random: Random
) {
    fun generate(): String =
        "${clock.currentTimeMillis()}-${deviceInfoRepository.readerId ?: "pos"}-${random.nextLong().toULong().toString(36)}"
}
