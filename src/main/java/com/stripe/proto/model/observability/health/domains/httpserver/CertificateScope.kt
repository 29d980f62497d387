/*
 * Defines an immutable protobuf message holding one optional Counter under tag 1, which is the
 * only member of the oneof named event. Instances are made directly, through copy, or through
 * Builder, and newBuilder loads the current counter and unknown fields into a fresh Builder so a
 * changed copy can be built. The ADAPTER companion does all wire work: it sizes, writes and reads
 * tag 1 and keeps every other tag as raw unknown-field bytes, so data from a newer schema survives
 * a decode and re-encode. redact yields a copy with the counter redacted and the unknown fields
 * dropped.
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
import com.stripe.proto.model.observability.health.metrictype.Counter
import okio.ByteString

class CertificateScope(
  @field:WireField(
    tag = 1,
    adapter = "com.stripe.proto.model.observability.health.metrictype.Counter#ADAPTER",
    oneofName = "event",
    jsonName = "noCertificates",
  )
  @JvmField
  val no_certificates: Counter? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CertificateScope, CertificateScope.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.no_certificates = no_certificates
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CertificateScope) return false
    // Unknown fields count toward equality, so two messages with the same counter but different
    // unrecognised bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (no_certificates != other.no_certificates) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // hash that really works out to 0 is recomputed on each call. The multiplier 37 mixes the
    // counter's hash into the unknown-field hash, and a null counter adds 0.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (no_certificates?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // A null counter is left out, so an empty message prints as CertificateScope{}.
    if (no_certificates != null) result += """no_certificates=$no_certificates"""
    return result.joinToString(prefix = "CertificateScope{", separator = ", ", postfix = "}")
  }

  fun copy(
    no_certificates: Counter? = this.no_certificates,
    unknownFields: ByteString = this.unknownFields,
  ): CertificateScope = CertificateScope(no_certificates, unknownFields)

  class Builder : Message.Builder<CertificateScope, Builder>() {
    @JvmField
    var no_certificates: Counter? = null

    // Returns the same Builder so setter calls can be chained before build.
    fun no_certificates(no_certificates: Counter?) = apply {
      this.no_certificates = no_certificates
    }

    override fun build(): CertificateScope {
      return CertificateScope(
        no_certificates = no_certificates,
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<CertificateScope> = object : ProtoAdapter<CertificateScope>(
      FieldEncoding.LENGTH_DELIMITED, 
      CertificateScope::class, 
      "type.googleapis.com/com.stripe.proto.model.observability.health.domains.httpserver.CertificateScope", 
      Syntax.PROTO_3, 
      null, 
      "proto/src/main/proto/com/stripe/terminal/proto/model/observability/health/domains/httpserver/httpserver_health.proto"
    ) {
      // A null counter contributes 0 bytes, so an empty message with no unknown fields has size 0.
      override fun encodedSize(value: CertificateScope): Int = value.unknownFields.size +
          Counter.ADAPTER.encodedSizeWithTag(1, value.no_certificates)

      override fun encode(writer: ProtoWriter, value: CertificateScope) {
        Counter.ADAPTER.encodeWithTag(writer, 1, value.no_certificates)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so writing the unknown fields first
      // places them after tag 1, which gives the same byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: CertificateScope) {
        writer.writeBytes(value.unknownFields)
        Counter.ADAPTER.encodeWithTag(writer, 1, value.no_certificates)
      }

      override fun decode(reader: ProtoReader): CertificateScope {
        var no_certificates: Counter? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 replaces the earlier counter rather than merging with it.
            1 -> no_certificates = Counter.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CertificateScope(
          no_certificates = no_certificates,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: CertificateScope): CertificateScope = value.copy(
        no_certificates = value.no_certificates?.let(Counter.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
