/*
 * Builds the proto3 response message returned after analytics are reported. It declares no fields,
 * so its only content is the unknown fields that arrive on the wire. The builder, equality, hash
 * and adapter all work only on those bytes: decode keeps every tag as unknown, and encode writes
 * the bytes back unchanged.
 */
package com.stripe.proto.api.gator

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * An empty response to a request to report analytics.
 */
public class ReportAnalyticsResponse(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ReportAnalyticsResponse, ReportAnalyticsResponse.Builder>(ADAPTER, unknownFields) {
  public override fun newBuilder(): Builder = Builder().also {
    it.addUnknownFields(unknownFields)
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReportAnalyticsResponse) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Unlike the request, the hash is not cached; it is recomputed from the unknown bytes on each
   * call.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The text is fixed and never shows the unknown fields.
   */
  public override fun toString(): String = "ReportAnalyticsResponse{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): ReportAnalyticsResponse =
      ReportAnalyticsResponse(unknownFields)

  public class Builder : Message.Builder<ReportAnalyticsResponse, Builder>() {
    public override fun build(): ReportAnalyticsResponse = ReportAnalyticsResponse(
        buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ReportAnalyticsResponse> = object :
        ProtoAdapter<ReportAnalyticsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ReportAnalyticsResponse::class, 
      "type.googleapis.com/com.stripe.proto.api.gator.ReportAnalyticsResponse", 
      Syntax.PROTO_3, 
      null, 
      "src/main/proto/com/stripe/terminal/terminal/pub/api/gator/gator_service.proto"
    ) {
      // The size is just the unknown byte count, so a response with no unknown fields encodes to 0
      // bytes.
      public override fun encodedSize(`value`: ReportAnalyticsResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ReportAnalyticsResponse): Unit {
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ReportAnalyticsResponse):
          Unit {
        writer.writeBytes(value.unknownFields)
      }

      public override fun decode(reader: ProtoReader): ReportAnalyticsResponse {
        // Every tag, whatever its number, is kept as an unknown field, so fields this class does
        // not declare survive re-encoding.
        val unknownFields = reader.forEachTag { tag -> reader.readUnknownField(tag) }
        return ReportAnalyticsResponse(
          unknownFields = unknownFields
        )
      }

      // Redacting drops all unknown fields, which leaves an empty response.
      public override fun redact(`value`: ReportAnalyticsResponse): ReportAnalyticsResponse =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
