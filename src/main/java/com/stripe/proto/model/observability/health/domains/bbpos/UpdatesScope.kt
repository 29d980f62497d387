/*
 * Models a field-less protobuf message whose content is only the raw unknown-field bytes kept from
 * decoding. The ADAPTER reads every tag into those bytes, writes them back verbatim with either
 * writer, and reports their length as the encoded size. Redaction clears them. Equality and
 * hashing compare only these bytes, so two instances are equal exactly when their unknown bytes
 * match.
 */
package com.stripe.proto.model.observability.health.domains.bbpos

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * Message without declared fields; it only carries unknown fields.
 */
class UpdatesScope(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdatesScope, UpdatesScope.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the existing unknown bytes into the builder, so a build with no changes reproduces this
   * message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdatesScope) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Hashes only the unknown bytes, which keeps it consistent with equals.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * The unknown bytes are left out of the text output.
   */
  override fun toString(): String = "UpdatesScope{}"

  fun copy(unknownFields: ByteString = this.unknownFields): UpdatesScope =
      UpdatesScope(unknownFields)

  class Builder : Message.Builder<UpdatesScope, Builder>() {
    override fun build(): UpdatesScope = UpdatesScope(
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdatesScope> = object :
        ProtoAdapter<UpdatesScope>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdatesScope::class, 
      "type.googleapis.com/com.stripe.proto.model.observability.health.domains.bbpos.UpdatesScope", 
      Syntax.PROTO_3, 
      null, 
      "proto/src/main/proto/com/stripe/terminal/proto/model/observability/health/domains/bbpos/bbpos_health.proto"
    ) {
      // The result equals the length of the stored bytes. For example, 12 bytes give 12 and
      // ByteString.EMPTY gives 0.
      override fun encodedSize(`value`: UpdatesScope): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: UpdatesScope) {
        writer.writeBytes(value.unknownFields)
      }

      // Same bytes as the ProtoWriter overload.
      override fun encode(writer: ReverseProtoWriter, `value`: UpdatesScope) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdatesScope {
        // Every tag read here becomes part of the returned unknown bytes.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return UpdatesScope(
          unknownFields = unknownFields
        )
      }

      // Returns a copy with no bytes, which therefore encodes to nothing.
      override fun redact(`value`: UpdatesScope): UpdatesScope = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
