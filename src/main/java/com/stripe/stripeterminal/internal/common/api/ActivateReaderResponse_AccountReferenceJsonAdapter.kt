/*
 * Reads and writes ActivateReaderResponse.AccountReference, whose only property is storeId, with a
 * shared nullable String adapter. Reading tracks in a one-bit mask whether storeId appeared. If it
 * did, the direct constructor is called; otherwise a cached reflective constructor fills in the
 * default. Writing emits storeId every time, even when it is null.
 */
package com.stripe.stripeterminal.internal.common.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ActivateReaderResponse_AccountReferenceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActivateReaderResponse.AccountReference>() {
  private val options: JsonReader.Options = JsonReader.Options.of("storeId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "storeId")

  @Volatile
  private var constructorRef: Constructor<ActivateReaderResponse.AccountReference>? = null

  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("ActivateReaderResponse.AccountReference").append(')')
      }

  public override fun fromJson(reader: JsonReader): ActivateReaderResponse.AccountReference {
    var storeId: String? = null
    // Only bit 0 changes, cleared when storeId is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          storeId = nullableStringAdapter.fromJson(reader)

          mask0 = mask0 and (0x00000001).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"storeId":"x"} leaves 0xfffffffe and calls the constructor directly, while {}
    // leaves -1 and the default storeId is used.
    return if (mask0 == 0xfffffffe.toInt()) {
      ActivateReaderResponse.AccountReference(
        storeId = storeId
      )
    } else {
      // The lookup takes the String parameter, the Int mask and the marker type. The result is
      // cached in constructorRef after the first read without storeId.
      val localConstructor: Constructor<ActivateReaderResponse.AccountReference> =
          this.constructorRef ?:
          ActivateReaderResponse.AccountReference::class.java.getDeclaredConstructor(
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          storeId,
          mask0,
          null
      )
    }
  }

  public override
      fun toJson(writer: JsonWriter, value_: ActivateReaderResponse.AccountReference?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("storeId")
    nullableStringAdapter.toJson(writer, value_.storeId)
    writer.endObject()
  }
}
