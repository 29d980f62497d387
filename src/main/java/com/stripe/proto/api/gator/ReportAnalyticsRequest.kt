/*
 * Builds the proto3 request message that carries a list of analytics events. Creating a message
 * copies the events into an immutable list. The Builder collects events and unknown fields until
 * build(). ADAPTER converts messages to and from bytes: every event goes under tag 1, and
 * unrecognized tags are kept as unknownFields, so they survive a decode and re-encode.
 */
package com.stripe.proto.api.gator

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.checkElementsNotNull
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import okio.ByteString

/**
 * A request to report analytics data to Stripe.
 */
public class ReportAnalyticsRequest(
  events: List<AnalyticsEvent> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ReportAnalyticsRequest, ReportAnalyticsRequest.Builder>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.stripe.proto.api.gator.AnalyticsEvent#ADAPTER",
    label = WireField.Label.REPEATED,
  )
  /**
   * The list is copied, so later changes to the caller's list do not reach the message.
   */
  public val events: List<AnalyticsEvent> = immutableCopyOf("events", events)

  /**
   * Starts from this message's own values, so calling build() with no changes gives an equal
   * message.
   */
  public override fun newBuilder(): Builder = Builder().also {
    it.events = events
    it.addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReportAnalyticsRequest) return false
    // Unknown fields count toward equality, so two requests with the same events but different
    // preserved bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (events != other.events) return false
    return true
  }

  public override fun hashCode(): Int {
    // super.hashCode caches the value, with 0 meaning not yet computed. For example, unknown hash
    // 0 and events hash 5 give 0*37+5 = 5, which is stored and reused.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + events.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty event list prints as ReportAnalyticsRequest{}, and unknown fields are never
    // printed.
    if (events.isNotEmpty()) result += """events=$events"""
    return result.joinToString(prefix = "ReportAnalyticsRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(events: List<AnalyticsEvent> = this.events, unknownFields: ByteString =
      this.unknownFields): ReportAnalyticsRequest = ReportAnalyticsRequest(events,
      unknownFields)

  public class Builder : Message.Builder<ReportAnalyticsRequest, Builder>() {
    @JvmField
    public var events: List<AnalyticsEvent> = emptyList()

    /**
     * Sets [events]
     * @return this Builder
     */
    public fun events(events: List<AnalyticsEvent>): Builder {
      // Throws if any element is null; the list is stored as given and is only copied when build()
      // creates the message.
      checkElementsNotNull(events)
      this.events = events
      return this
    }

    public override fun build(): ReportAnalyticsRequest = ReportAnalyticsRequest(events,
        buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ReportAnalyticsRequest> = object :
        ProtoAdapter<ReportAnalyticsRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ReportAnalyticsRequest::class, 
      "type.googleapis.com/com.stripe.proto.api.gator.ReportAnalyticsRequest", 
      Syntax.PROTO_3, 
      null, 
      "src/main/proto/com/stripe/terminal/terminal/pub/api/gator/gator_service.proto"
    ) {
      public override fun encodedSize(`value`: ReportAnalyticsRequest): Int {
        var size = value.unknownFields.size
        // Adds the tag, length prefix and body of each event under tag 1; an empty list adds
        // nothing.
        size += AnalyticsEvent.ADAPTER.asRepeated().encodedSizeWithTag(1, value.events)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ReportAnalyticsRequest): Unit {
        AnalyticsEvent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.events)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ReportAnalyticsRequest): Unit
          {
        // The reverse writer fills from the end, so writing unknown fields first places them after
        // the events, the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        AnalyticsEvent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.events)
      }

      public override fun decode(reader: ProtoReader): ReportAnalyticsRequest {
        // Repeated tag 1 entries are appended in wire order; a message with none decodes to an
        // empty list.
        var events = mutableListOf<AnalyticsEvent>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> events.add(AnalyticsEvent.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return ReportAnalyticsRequest(
          events = events,
          unknownFields = unknownFields
        )
      }

      // Each event is redacted by its own adapter, and all unknown fields are dropped.
      public override fun redact(`value`: ReportAnalyticsRequest): ReportAnalyticsRequest =
          value.copy(
        events = value.events.redactElements(AnalyticsEvent.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
