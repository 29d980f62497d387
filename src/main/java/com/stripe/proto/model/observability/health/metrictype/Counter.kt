/*
 * Counter is a proto3 message with no declared fields, so all it holds are the bytes of any
 * unrecognized fields read from the wire. Decoding keeps every tag as an unknown field, and
 * encoding writes those bytes back unchanged. Equality, hashing, copying and the Builder all work
 * only on those bytes.
 */
package com.stripe.proto.model.observability.health.metrictype

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class Counter(
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Counter, Counter.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeding the builder with the current unknown bytes lets build() return a Counter equal to this
   * one.
   */
  override fun newBuilder() = Builder().also{ it.addUnknownFields(unknownFields) }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Counter) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int {
    return unknownFields.hashCode()
  }

  override fun toString(): String {
    // The unknown bytes are left out, so every instance prints the same text.
    return "Counter{}"
  }

  fun copy(unknownFields: ByteString = this.unknownFields) = Counter(unknownFields = unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Counter> = object : ProtoAdapter<Counter>(
      FieldEncoding.LENGTH_DELIMITED, 
      Counter::class, 
      "type.googleapis.com/com.stripe.proto.model.observability.health.metrictype.Counter", 
      Syntax.PROTO_3, 
      null, 
      "proto/src/main/proto/com/stripe/terminal/proto/model/observability/health/metrictype/metric_type_model.proto"
    ) {
      override fun encodedSize(value: Counter): Int {
        // Equals the byte length that encode writes, which is zero for an empty Counter.
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: Counter) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: Counter) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Counter {
        // No field is declared, so every tag read here is kept as unknown.
        val unknownFields = reader.forEachTag { tag ->
          reader.readUnknownField(tag)
        }
        return Counter(
          unknownFields = unknownFields
        )
      }

      // Dropping the unknown bytes leaves an empty Counter.
      override fun redact(value: Counter): Counter = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }

  class Builder : Message.Builder<Counter, Builder>() {
    override fun build(): Counter = Counter(
      unknownFields = buildUnknownFields()
    )
  }
}
