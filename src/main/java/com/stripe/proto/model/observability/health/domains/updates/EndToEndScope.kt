/*
 * Immutable Wire protocol-buffer message that holds one optional Timer, `updates`, as tag 1 of the
 * oneof named `event`. The companion ADAPTER computes its size, encodes it and decodes it. It
 * delegates the Timer to Timer.ADAPTER and carries unrecognized tags through as `unknownFields`.
 * Builder and newBuilder move values between the mutable builder and the immutable message, and
 * copy makes changed instances. equals and hashCode cover both `updates` and `unknownFields`,
 * while toString shows only `updates`.
 */
package com.stripe.proto.model.observability.health.domains.updates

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
    oneofName = "event",
    adapter = "com.stripe.proto.model.observability.health.metrictype.Timer#ADAPTER",
  )
  public val updates: Timer? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EndToEndScope, EndToEndScope.Builder>(ADAPTER, unknownFields) {
  /**
   * Carries over the retained unknown bytes as well as the field, so calling build() on an
   * untouched builder gives a message equal to this one.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.updates = updates
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EndToEndScope) return false
    if (unknownFields != other.unknownFields) return false
    if (updates != other.updates) return false
    return true
  }

  /**
   * The result is cached in the inherited `hashCode` field, where 0 means not yet computed. With
   * null `updates` the value is unknownFields.hashCode() * 37 + 0. If that sum happens to be 0, it
   * is recomputed on each call.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (updates?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // A null `updates` is skipped, so an empty message prints as EndToEndScope{}.
    if (updates != null) result += """updates=$updates"""
    return result.joinToString(prefix = "EndToEndScope{", separator = ", ", postfix = "}")
  }

  public fun copy(updates: Timer? = this.updates, unknownFields: ByteString = this.unknownFields):
      EndToEndScope = EndToEndScope(updates, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<EndToEndScope> = object : ProtoAdapter<EndToEndScope>(
      FieldEncoding.LENGTH_DELIMITED, 
      EndToEndScope::class, 
      "type.googleapis.com/com.stripe.proto.model.observability.health.domains.updates.EndToEndScope", 
      Syntax.PROTO_3, 
      null, 
      "proto/src/main/proto/com/stripe/terminal/proto/model/observability/health/domains/updates/updates_health.proto"
    ) {
      public override fun encodedSize(`value`: EndToEndScope): Int {
        var size = value.unknownFields.size
        // encodedSizeWithTag yields 0 for a null value, so an absent `updates` adds no bytes and
        // the size is just the unknown bytes.
        size += Timer.ADAPTER.encodedSizeWithTag(1, value.updates)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: EndToEndScope) {
        Timer.ADAPTER.encodeWithTag(writer, 1, value.updates)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so the steps run in mirror order. The
      // unknown bytes written first here still land after field 1 in the output, matching the
      // forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: EndToEndScope) {
        writer.writeBytes(value.unknownFields)
        Timer.ADAPTER.encodeWithTag(writer, 1, value.updates)
      }

      public override fun decode(reader: ProtoReader): EndToEndScope {
        var updates: Timer? = null
        val token = reader.beginMessage()
        while (true) {
          // nextTag returns -1 at the end of this message. Every other unrecognized tag is stored
          // so it survives a decode and re-encode. If tag 1 repeats, the last Timer read wins.
          when (val tag = reader.nextTag()) {
            1 -> updates = Timer.ADAPTER.decode(reader)
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return EndToEndScope(
          updates = updates,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // The nested Timer goes through its own adapter's redact, and all unknown bytes are dropped.
      public override fun redact(`value`: EndToEndScope): EndToEndScope = value.copy(
        updates = value.updates?.let(Timer.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }

  public class Builder : Message.Builder<EndToEndScope, Builder>() {
    @JvmField
    public var updates: Timer? = null

    public fun updates(updates: Timer?): Builder = apply {
      this.updates = updates
    }

    /**
     * buildUnknownFields returns the bytes added through addUnknownFields, such as those copied in
     * by newBuilder.
     */
    public override fun build(): EndToEndScope = EndToEndScope(
      updates = updates,
      unknownFields = buildUnknownFields()
    )
  }
}
