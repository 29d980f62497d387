/*
 * Converts a batch of log points into analytics events and sends them to the log service in one
 * request.
 */
package com.stripe.core.stripeterminal.log

import com.stripe.proto.api.gator.AnalyticsEvent
import com.stripe.proto.api.gator.GatorApi
import com.stripe.proto.api.gator.ReportAnalyticsRequest
import javax.inject.Inject
import javax.inject.Singleton

/** Uploads log points to the log service, each tagged with this device's id and its [logRole]. */
@Singleton
internal class DeviceRoleLogUploader @Inject constructor(
    private val deviceUuid: String,
    private val logRole: String,
    private val gatorApi: GatorApi
) : LogUploader {
    override fun upload(points: List<LogPoint>) {
        // The device_uuid and role tags are added after the point's own, so they replace any tags
        // of the same name.
        val events = points.map {
            AnalyticsEvent(
                name = it.name,
                start_ms = it.startMillis,
                end_ms = it.endMillis,
                tags = it.tags + mapOf("device_uuid" to deviceUuid, "role" to logRole)
            )
        }
        // Any exception from the RPC goes to the caller.
        gatorApi.reportAnalytics(ReportAnalyticsRequest(events = events))
    }
}
