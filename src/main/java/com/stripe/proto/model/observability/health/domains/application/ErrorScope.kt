/*
 * Holds a proto3 message whose only known field is an optional crash Counter in the "event" oneof,
 * with any unrecognized wire fields kept as raw bytes. Instances are immutable: newBuilder,
 * Builder and copy are the ways to produce a changed version. The companion ADAPTER sizes, writes,
 * parses and redacts messages, handing field 1 to Counter.ADAPTER. Equality and hashing take both
 * crash and the kept unknown bytes into account.
 */
package com.stripe.proto.model.observability.health.domains.application

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.stripe.proto.model.observability.health.metrictype.Counter
import okio.ByteString

class ErrorScope(
  @field:WireField(
    tag = 1,
    adapter = "com.stripe.proto.model.observability.health.metrictype.Counter#ADAPTER",
    oneofName = "event",
  )
  val crash: Counter? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ErrorScope, ErrorScope.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.crash = crash
    // The unknown bytes are carried over so that build() on this builder gives back a message that
    // round-trips them.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ErrorScope) return false
    if (unknownFields != other.unknownFields) return false
    if (crash != other.crash) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, and 0 means "not computed yet", so a
    // message whose hash works out to 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (crash?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (crash != null) result += """crash=$crash"""
    return result.joinToString(prefix = "ErrorScope{", separator = ", ", postfix = "}")
  }

  fun copy(crash: Counter? = this.crash, unknownFields: ByteString = this.unknownFields):
      ErrorScope = ErrorScope(crash, unknownFields)

  class Builder : Message.Builder<ErrorScope, Builder>() {
    @JvmField
    var crash: Counter? = null

    fun crash(crash: Counter?): Builder {
      this.crash = crash
      return this
    }

    override fun build(): ErrorScope = ErrorScope(
      crash = crash,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ErrorScope> = object : ProtoAdapter<ErrorScope>(
      FieldEncoding.LENGTH_DELIMITED,
      ErrorScope::class,
      "type.googleapis.com/com.stripe.proto.model.observability.health.domains.application.ErrorScope",
      Syntax.PROTO_3,
      null,
      "proto/src/main/proto/com/stripe/terminal/proto/model/observability/health/domains/application/application_health.proto"
    ) {
      override fun encodedSize(value: ErrorScope): Int {
        var size = value.unknownFields.size
        // A null crash adds 0 bytes here and is skipped by encodeWithTag, so an empty message with
        // no unknown fields encodes to zero bytes.
        size += Counter.ADAPTER.encodedSizeWithTag(1, value.crash)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ErrorScope) {
        Counter.ADAPTER.encodeWithTag(writer, 1, value.crash)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing the unknown bytes first
      // places them after field 1, the same order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: ErrorScope) {
        writer.writeBytes(value.unknownFields)
        Counter.ADAPTER.encodeWithTag(writer, 1, value.crash)
      }

      override fun decode(reader: ProtoReader): ErrorScope {
        var crash : Counter? = null
        // forEachTag reads every tag and returns the bytes gathered by readUnknownField; if tag 1
        // appears more than once, the last Counter read replaces the earlier ones.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> crash = Counter.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ErrorScope(
          crash = crash,
          unknownFields = unknownFields
        )
      }

      // Redaction drops all unknown bytes and redacts crash through Counter's adapter, while a
      // null crash stays null.
      override fun redact(`value`: ErrorScope): ErrorScope = value.copy(
        crash = value.crash?.let(Counter.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
