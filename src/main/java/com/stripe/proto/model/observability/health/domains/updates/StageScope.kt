/*
 * Wire protocol-buffer message for the oneof named `event`, with three Timer alternatives: `check`
 * (tag 1), `download` (tag 2) and `install` (tag 3). The constructor rejects more than one
 * non-null alternative. The Builder setters keep that rule by clearing the other two whenever one
 * is set. The companion ADAPTER sizes, writes and reads each alternative through Timer.ADAPTER and
 * keeps unrecognized tags as `unknownFields`. Its decode builds the result through the
 * constructor, so the oneof check also runs on parsed input.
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

public class StageScope(
  @field:WireField(
    tag = 1,
    oneofName = "event",
    adapter = "com.stripe.proto.model.observability.health.metrictype.Timer#ADAPTER",
  )
  public val check: Timer? = null,
  @field:WireField(
    tag = 2,
    oneofName = "event",
    adapter = "com.stripe.proto.model.observability.health.metrictype.Timer#ADAPTER",
  )
  public val download: Timer? = null,
  @field:WireField(
    tag = 3,
    oneofName = "event",
    adapter = "com.stripe.proto.model.observability.health.metrictype.Timer#ADAPTER",
  )
  public val install: Timer? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StageScope, StageScope.Builder>(ADAPTER, unknownFields) {
  init {
    // Throws IllegalArgumentException when two or three alternatives are set; for example, `check`
    // and `install` both non-null give a list of size 2. copy() also passes through here, so
    // copy(download = t) on a message that has `check` fails unless `check` is set to null in the
    // same call.
    require(listOfNotNull(check, download, install).size <= 1) {
      "At most one of check, download, install may be non-null"
    }
  }

  /**
   * Assigns the fields directly instead of through the setters, which would null the others; the
   * init check already guarantees at most one is non-null.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.check = check
    builder.download = download
    builder.install = install
    builder.addUnknownFields(unknownFields)
    return builder
  }

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StageScope) return false
    if (unknownFields != other.unknownFields) return false
    if (check != other.check) return false
    if (download != other.download) return false
    if (install != other.install) return false
    return true
  }

  /**
   * Folds `unknownFields` and the three alternatives in a fixed order with multiplier 37. The
   * result is cached in the inherited `hashCode`, with 0 meaning not yet computed.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (check?.hashCode() ?: 0)
      result = result * 37 + (download?.hashCode() ?: 0)
      result = result * 37 + (install?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Only the alternative that is set appears, e.g. StageScope{download=...}; `unknownFields` is
   * never printed.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (check != null) result += """check=$check"""
    if (download != null) result += """download=$download"""
    if (install != null) result += """install=$install"""
    return result.joinToString(prefix = "StageScope{", separator = ", ", postfix = "}")
  }

  public fun copy(
    check: Timer? = this.check,
    download: Timer? = this.download,
    install: Timer? = this.install,
    unknownFields: ByteString = this.unknownFields,
  ): StageScope = StageScope(check, download, install, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<StageScope> = object : ProtoAdapter<StageScope>(
      FieldEncoding.LENGTH_DELIMITED, 
      StageScope::class, 
      "type.googleapis.com/com.stripe.proto.model.observability.health.domains.updates.StageScope", 
      Syntax.PROTO_3, 
      null, 
      "proto/src/main/proto/com/stripe/terminal/proto/model/observability/health/domains/updates/updates_health.proto"
    ) {
      public override fun encodedSize(`value`: StageScope): Int {
        // Null alternatives add 0 bytes, so the total is the unknown bytes plus at most one tagged
        // Timer.
        var size = value.unknownFields.size
        size += Timer.ADAPTER.encodedSizeWithTag(1, value.check)
        size += Timer.ADAPTER.encodedSizeWithTag(2, value.download)
        size += Timer.ADAPTER.encodedSizeWithTag(3, value.install)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: StageScope) {
        Timer.ADAPTER.encodeWithTag(writer, 1, value.check)
        Timer.ADAPTER.encodeWithTag(writer, 2, value.download)
        Timer.ADAPTER.encodeWithTag(writer, 3, value.install)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: StageScope) {
        // The order is reversed because this writer fills from the end. The final bytes therefore
        // read tag 1, 2, 3, then the unknown fields, the same as the forward encode.
        writer.writeBytes(value.unknownFields)
        Timer.ADAPTER.encodeWithTag(writer, 3, value.install)
        Timer.ADAPTER.encodeWithTag(writer, 2, value.download)
        Timer.ADAPTER.encodeWithTag(writer, 1, value.check)
      }

      public override fun decode(reader: ProtoReader): StageScope {
        var check: Timer? = null
        var download: Timer? = null
        var install: Timer? = null
        val token = reader.beginMessage()
        while (true) {
          // Each tag overwrites only its own variable and does not clear the others. Input
          // carrying two different alternatives therefore reaches the constructor with both set,
          // and its require throws. A repeated tag keeps the last Timer.
          when (val tag = reader.nextTag()) {
            1 -> check = Timer.ADAPTER.decode(reader)
            2 -> download = Timer.ADAPTER.decode(reader)
            3 -> install = Timer.ADAPTER.decode(reader)
            -1 -> break
            else -> reader.readUnknownField(tag)
          }
        }
        return StageScope(
          check = check,
          download = download,
          install = install,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Redacts whichever alternative is present and empties `unknownFields`. Because at most one
      // input field is non-null, the copy still passes the oneof check.
      public override fun redact(`value`: StageScope): StageScope = value.copy(
        check = value.check?.let(Timer.ADAPTER::redact),
        download = value.download?.let(Timer.ADAPTER::redact),
        install = value.install?.let(Timer.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }

  public class Builder : Message.Builder<StageScope, Builder>() {
    @JvmField
    public var check: Timer? = null

    @JvmField
    public var download: Timer? = null

    @JvmField
    public var install: Timer? = null

    /**
     * Setting any alternative, even to null, clears the other two, so check(null) leaves the
     * builder with no alternative at all.
     */
    public fun check(check: Timer?): Builder = apply {
      this.check = check
      this.download = null
      this.install = null
    }

    public fun download(download: Timer?): Builder = apply {
      this.download = download
      this.check = null
      this.install = null
    }

    public fun install(install: Timer?): Builder = apply {
      this.install = install
      this.check = null
      this.download = null
    }

    public override fun build(): StageScope = StageScope(
      check = check,
      download = download,
      install = install,
      unknownFields = buildUnknownFields()
    )
  }
}
