/*
 * Defines an immutable protobuf message that holds one optional Timer in field 1, declared in a
 * oneof named "event", and keeps any unrecognized wire bytes. Changes are made through newBuilder
 * and Builder.build, or through copy. The companion ADAPTER sizes, encodes, decodes and redacts
 * the message, and unknown tags survive a decode and re-encode round trip.
 */
package com.stripe.proto.model.observability.health.domains.paymentcollection

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.stripe.proto.model.observability.health.metrictype.Timer
import okio.ByteString

public class EndToEndScope(
  @field:WireField(
    tag = 1,
    adapter = "com.stripe.proto.model.observability.health.metrictype.Timer#ADAPTER",
    jsonName = "paymentCollection",
    oneofName = "event",
  )
  public val payment_collection: Timer? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EndToEndScope, EndToEndScope.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.payment_collection = payment_collection
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EndToEndScope) return false
    // Unknown bytes count toward equality, so two messages with the same Timer but different
    // unrecognized fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (payment_collection != other.payment_collection) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in an inherited field, and 0 means it has not been computed yet. A hash
    // that really works out to 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null Timer adds 0, so an empty message hashes to unknownFields.hashCode() * 37.
      result = result * 37 + (payment_collection?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Unset fields are left out, so an empty message prints as "EndToEndScope{}".
    if (payment_collection != null) result += """payment_collection=$payment_collection"""
    return result.joinToString(prefix = "EndToEndScope{", separator = ", ", postfix = "}")
  }

  public fun copy(
    payment_collection: Timer? = this.payment_collection,
    unknownFields: ByteString = this.unknownFields,
  ): EndToEndScope = EndToEndScope(payment_collection, unknownFields)

  public class Builder : Message.Builder<EndToEndScope, Builder>() {
    @JvmField
    public var payment_collection: Timer? = null

    public fun payment_collection(payment_collection: Timer?): Builder {
      this.payment_collection = payment_collection
      return this
    }

    // buildUnknownFields returns the bytes passed to addUnknownFields, such as those copied in
    // newBuilder.
    override fun build(): EndToEndScope = EndToEndScope(
      payment_collection = payment_collection,
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<EndToEndScope> = object :
        ProtoAdapter<EndToEndScope>(
      FieldEncoding.LENGTH_DELIMITED, 
      EndToEndScope::class, 
      "type.googleapis.com/com.stripe.proto.model.observability.health.domains.paymentcollection.EndToEndScope",
      Syntax.PROTO_3, 
      null, 
      "proto/src/main/proto/com/stripe/terminal/proto/model/observability/health/domains/paymentcollection/paymentcollection_health.proto"
    ) {
      override fun encodedSize(value: EndToEndScope): Int {
        var size = value.unknownFields.size
        // A null Timer adds no bytes, so an empty message's size is just its unknown bytes.
        size += Timer.ADAPTER.encodedSizeWithTag(1, value.payment_collection)
        return size
      }

      override fun encode(writer: ProtoWriter, value: EndToEndScope) {
        Timer.ADAPTER.encodeWithTag(writer, 1, value.payment_collection)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end, so writing unknown bytes first places them after
      // field 1, which matches the forward encode order.
      override fun encode(writer: ReverseProtoWriter, value: EndToEndScope) {
        writer.writeBytes(value.unknownFields)
        Timer.ADAPTER.encodeWithTag(writer, 1, value.payment_collection)
      }

      override fun decode(reader: ProtoReader): EndToEndScope {
        var payment_collection: Timer? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears twice, the later value replaces the earlier one.
            1 -> payment_collection = Timer.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EndToEndScope(
          payment_collection = payment_collection,
          unknownFields = unknownFields
        )
      }

      // Redaction drops all unknown bytes and redacts the nested Timer through its own adapter,
      // while a null Timer stays null.
      override fun redact(value: EndToEndScope): EndToEndScope = value.copy(
        payment_collection = value.payment_collection?.let(Timer.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
