/*
 * Converts ActivateReaderResponse to and from JSON with Moshi. Each JSON key is matched to a slot
 * in a fixed name table, and its value goes to a field-type adapter built once from the Moshi
 * instance. Reading records in a bitmask which of the eight properties appeared. When all
 * appeared, the plain constructor is used; otherwise a reflective constructor takes the mask, so
 * missing properties get their declared defaults. Writing emits every property, nulls included, in
 * table order.
 */
package com.stripe.stripeterminal.internal.common.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ActivateReaderResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActivateReaderResponse>() {
  /**
   * The index of each name here is the number selectName returns, so this order must match the
   * when branches below. The keys sdkRpcSessionToken and readerRpcSessionToken feed
   * rpcSessionToken and readerSessionToken.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountRef", "accountId",
      "livemode", "readerId", "stripeSessionToken", "sdkRpcSessionToken", "readerRpcSessionToken",
      "connectionContextId")

  private val nullableAccountReferenceAdapter:
      JsonAdapter<ActivateReaderResponse.AccountReference?> =
      moshi.adapter(ActivateReaderResponse.AccountReference::class.java, emptySet(),
      "accountRef")

  /**
   * One nullable String adapter serves all six string properties, so JSON null is accepted for
   * each of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "accountId")

  /**
   * A non-null Boolean adapter; a JSON null for livemode is rejected in fromJson rather than
   * stored.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "livemode")

  /**
   * Holds the reflective constructor after its first lookup. Volatile makes the write visible to
   * other threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ActivateReaderResponse>? = null

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ActivateReaderResponse").append(')') }

  public override fun fromJson(reader: JsonReader): ActivateReaderResponse {
    var accountRef: ActivateReaderResponse.AccountReference? = null
    var accountId: String? = null
    // Starts as false, not null, so the cast below cannot fail. When the key is missing, its bit
    // stays set and the constructor default replaces this value.
    var livemode: Boolean? = false
    var readerId: String? = null
    var stripeSessionToken: String? = null
    var rpcSessionToken: String? = null
    var readerSessionToken: String? = null
    var connectionContextId: String? = null
    // -1 sets all 32 bits. Each key that is seen clears one bit, from bit 0 for accountRef up to
    // bit 7 for connectionContextId.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accountRef = nullableAccountReferenceAdapter.fromJson(reader)

          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          accountId = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and (0x00000002).inv()
        }
        2 -> {
          // A JSON null for livemode throws through Util.unexpectedNull instead of falling back to
          // a default.
          livemode = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("livemode",
              "livemode", reader)

          mask0 = mask0 and (0x00000004).inv()
        }
        3 -> {
          readerId = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and (0x00000008).inv()
        }
        4 -> {
          stripeSessionToken = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and (0x00000010).inv()
        }
        5 -> {
          rpcSessionToken = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and (0x00000020).inv()
        }
        6 -> {
          readerSessionToken = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and (0x00000040).inv()
        }
        7 -> {
          connectionContextId = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and (0x00000080).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value of an unknown key is consumed, so responses may carry fields this
          // class does not model.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: all eight keys present clears bits 0 to 7, leaving 0xffffff00, so the direct
    // constructor runs. If connectionContextId is absent, bit 7 stays set, the mask is 0xffffff80,
    // and the reflective path is taken.
    return if (mask0 == 0xffffff00.toInt()) {
      ActivateReaderResponse(
        accountRef = accountRef,
        accountId = accountId,
        livemode = livemode as Boolean,
        readerId = readerId,
        stripeSessionToken = stripeSessionToken,
        rpcSessionToken = rpcSessionToken,
        readerSessionToken = readerSessionToken,
        connectionContextId = connectionContextId
      )
    } else {
      // The lookup signature is the eight property types plus the Int mask and the marker type,
      // matching the constructor Kotlin generates for default arguments.
      val localConstructor: Constructor<ActivateReaderResponse> = this.constructorRef ?:
          ActivateReaderResponse::class.java.getDeclaredConstructor(
          ActivateReaderResponse.AccountReference::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells that constructor which parameters to replace with defaults, and the final
      // null fills the marker slot.
      localConstructor.newInstance(
          accountRef,
          accountId,
          livemode,
          readerId,
          stripeSessionToken,
          rpcSessionToken,
          readerSessionToken,
          connectionContextId,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ActivateReaderResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountRef")
    nullableAccountReferenceAdapter.toJson(writer, value_.accountRef)
    writer.name("accountId")
    nullableStringAdapter.toJson(writer, value_.accountId)
    writer.name("livemode")
    booleanAdapter.toJson(writer, value_.livemode)
    writer.name("readerId")
    nullableStringAdapter.toJson(writer, value_.readerId)
    writer.name("stripeSessionToken")
    nullableStringAdapter.toJson(writer, value_.stripeSessionToken)
    // Property names differ from JSON keys here, mirroring the options table so that a round trip
    // keeps both tokens under their wire names.
    writer.name("sdkRpcSessionToken")
    nullableStringAdapter.toJson(writer, value_.rpcSessionToken)
    writer.name("readerRpcSessionToken")
    nullableStringAdapter.toJson(writer, value_.readerSessionToken)
    writer.name("connectionContextId")
    nullableStringAdapter.toJson(writer, value_.connectionContextId)
    writer.endObject()
  }
}
