/*
 * Defines an immutable protobuf message carrying an optional Timer named duration under tag 1, the
 * sole member of the oneof event. Code either constructs it, calls copy, or fills a Builder whose
 * build attaches any unknown fields collected so far. ADAPTER converts it to and from the protobuf
 * wire format: decode keeps unrecognised tags as raw bytes that encode writes back after tag 1,
 * and redact returns a copy with the timer redacted and those bytes cleared.
 */
package com.stripe.proto.model.observability.health.domains.httpserver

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

class StartupScope(
  @field:WireField(
    tag = 1,
    adapter = "com.stripe.proto.model.observability.health.metrictype.Timer#ADAPTER",
    oneofName = "event",
  )
  @JvmField
  val duration: Timer? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StartupScope, StartupScope.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.duration = duration
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StartupScope) return false
    // Equality compares the raw unknown-field bytes as well as the timer.
    if (unknownFields != other.unknownFields) return false
    if (duration != other.duration) return false
    return true
  }

  override fun hashCode(): Int {
    // A 0 in the cached field means the hash has not been computed yet. The result is the
    // unknown-field hash times 37 plus the timer's hash, or plus 0 when no timer is set.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (duration?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only a set timer is listed, so with none the output is StartupScope{}.
    if (duration != null) result += """duration=$duration"""
    return result.joinToString(prefix = "StartupScope{", separator = ", ", postfix = "}")
  }

  fun copy(duration: Timer? = this.duration, unknownFields: ByteString = this.unknownFields):
      StartupScope = StartupScope(duration, unknownFields)

  class Builder : Message.Builder<StartupScope, Builder>() {
    @JvmField
    var duration: Timer? = null

    fun duration(duration: Timer?) = apply {
      this.duration = duration
    }

    override fun build(): StartupScope {
      return StartupScope(
        duration = duration,
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StartupScope> = object : ProtoAdapter<StartupScope>(
      FieldEncoding.LENGTH_DELIMITED, 
      StartupScope::class, 
      "type.googleapis.com/com.stripe.proto.model.observability.health.domains.httpserver.StartupScope", 
      Syntax.PROTO_3, 
      null, 
      "proto/src/main/proto/com/stripe/terminal/proto/model/observability/health/domains/httpserver/httpserver_health.proto"
    ) {
      // encodedSizeWithTag returns 0 for a null timer, so the size is then just the count of
      // unknown-field bytes.
      override fun encodedSize(value: StartupScope): Int = value.unknownFields.size +
          Timer.ADAPTER.encodedSizeWithTag(1, value.duration)

      override fun encode(writer: ProtoWriter, value: StartupScope) {
        Timer.ADAPTER.encodeWithTag(writer, 1, value.duration)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: StartupScope) {
        // This is written before tag 1 because the reverse writer prepends, which puts the unknown
        // fields after tag 1 in the final bytes.
        writer.writeBytes(value.unknownFields)
        Timer.ADAPTER.encodeWithTag(writer, 1, value.duration)
      }

      override fun decode(reader: ProtoReader): StartupScope {
        var duration: Timer? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 occurs more than once, the last timer read wins.
            1 -> duration = Timer.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StartupScope(
          duration = duration,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: StartupScope): StartupScope = value.copy(
        duration = value.duration?.let(Timer.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
