/*
 * Checks Wire-generated protobuf messages and enums. For each message, roundTrip checks that
 * encoding through the adapter and through a ProtoWriter gives the same bytes, that decoding
 * returns an equal message, and that a field the message does not define is kept and written back.
 * Further cases cover empty nested values, a scope's one-of-a-kind events and enum numbers with no
 * constant.
 */
package com.stripe.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import com.stripe.proto.api.gator.AnalyticsEvent
import com.stripe.proto.api.gator.AnalyticsEventType
import com.stripe.proto.api.gator.ReportAnalyticsRequest
import com.stripe.proto.api.gator.ReportAnalyticsResponse
import com.stripe.proto.globalization.Country
import com.stripe.proto.model.observability.health.domains.application.ErrorScope
import com.stripe.proto.model.observability.health.domains.bbpos.AndroidScope
import com.stripe.proto.model.observability.health.domains.bbpos.UpdatesScope
import com.stripe.proto.model.observability.health.domains.httpserver.CertificateScope
import com.stripe.proto.model.observability.health.domains.httpserver.StartupScope
import com.stripe.proto.model.observability.health.domains.updates.StageScope
import com.stripe.proto.model.observability.health.metrictype.Counter
import com.stripe.proto.model.observability.health.metrictype.Timer
import com.stripe.proto.terminal.terminal.pub.message.config.AidEntries
import com.stripe.proto.terminal.terminal.pub.message.config.AidEntriesList
import com.stripe.proto.terminal.terminal.pub.message.config.AidEntry
import okio.Buffer
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import com.stripe.proto.model.observability.health.domains.paymentcollection.EndToEndScope as PaymentEndToEnd
import com.stripe.proto.model.observability.health.domains.updates.EndToEndScope as UpdatesEndToEnd

class ProtoMessagesTest {
    // Field 15, varint 1: unknown to every message here.
    private val unknown = byteArrayOf(0x78, 0x01)

    private fun <M : Any> roundTrip(adapter: ProtoAdapter<M>, message: M) {
        val bytes = adapter.encode(message)
        // ProtoWriter writes into an okio Buffer, and its bytes must equal adapter.encode's, so
        // both encoding paths agree.
        val forward = Buffer().also { adapter.encode(ProtoWriter(it), message) }.readByteArray()
        assertArrayEquals("$message", bytes, forward)
        // The decoded message must equal the original, so equals has to compare every field.
        assertEquals(message, adapter.decode(bytes))
        val withUnknown = adapter.decode(bytes + unknown)
        // Field 15 is appended after the message's own bytes, and re-encoding the decoded message
        // must write it back unchanged at the end.
        assertArrayEquals("$message", bytes + unknown, adapter.encode(withUnknown))
    }

    @Test
    fun existingMessagesRoundTripKeepingUnknownFields() {
        // Two empty entries, so the repeated field is written twice even though each element is
        // empty.
        val entries = AidEntries(version = "7", aid_entries = listOf(AidEntry(), AidEntry()))
        roundTrip(Counter.ADAPTER, Counter())
        roundTrip(UpdatesScope.ADAPTER, UpdatesScope())
        roundTrip(AndroidScope.ADAPTER, AndroidScope())
        // Child fields set to empty messages check that nested empty values are encoded and
        // decoded.
        roundTrip(CertificateScope.ADAPTER, CertificateScope(no_certificates = Counter()))
        roundTrip(StartupScope.ADAPTER, StartupScope(duration = Timer()))
        roundTrip(PaymentEndToEnd.ADAPTER, PaymentEndToEnd(payment_collection = Timer()))
        roundTrip(StageScope.ADAPTER, StageScope(install = Timer()))
        roundTrip(UpdatesEndToEnd.ADAPTER, UpdatesEndToEnd(updates = Timer()))
        roundTrip(ErrorScope.ADAPTER, ErrorScope(crash = Counter()))
        roundTrip(AidEntries.ADAPTER, entries)
        roundTrip(AidEntriesList.ADAPTER, AidEntriesList(aid_entries_list = listOf(entries, AidEntries())))
        roundTrip(ReportAnalyticsRequest.ADAPTER, ReportAnalyticsRequest(events = listOf(AnalyticsEvent())))
        roundTrip(ReportAnalyticsResponse.ADAPTER, ReportAnalyticsResponse())
        // A set oneof Timer inside a scope is written even though it is empty.
        assertEquals(listOf<Byte>(0x12, 0x00), StageScope(download = Timer()).encode().toList())
        // Unknown fields inside a nested message survive the outer round trip.
        val nested = StageScope(check = Timer(unknownFields = unknown.toByteString()))
        assertEquals(nested, StageScope.ADAPTER.decode(nested.encode()))
    }

    @Test
    fun stageScopeRejectsTwoEvents() {
        assertThrows(IllegalArgumentException::class.java) {
            // Setting two of the scope's events at once breaks its one-of rule, and the
            // constructor throws IllegalArgumentException.
            StageScope(check = Timer(), download = Timer())
        }
    }

    @Test
    fun enumsRoundTripThroughAdapters() {
        val type = AnalyticsEventType.ADAPTER
        // An enum constant encodes to its number alone and decodes back to the same constant.
        assertEquals(AnalyticsEventType.NETWORK_TELEMETRY, type.decode(type.encode(AnalyticsEventType.NETWORK_TELEMETRY)))
        assertEquals(Country.GB, Country.ADAPTER.decode(Country.ADAPTER.encode(Country.GB)))
        // A number with no constant is refused, so an enclosing message keeps it as unknown.
        assertThrows(ProtoAdapter.EnumConstantNotFoundException::class.java) {
            // A one-byte varint that no Country constant has.
            Country.ADAPTER.decode(byteArrayOf(0x63))
        }
        // Likewise a number with no AnalyticsEventType constant.
        assertThrows(ProtoAdapter.EnumConstantNotFoundException::class.java) { type.decode(byteArrayOf(0x02)) }
    }
}
