/*
 * Moshi adapter that lets a setup attempt be read and written either as a string ID or as a full
 * embedded object. Reading peeks at the next token: an object goes through the delegate, null
 * stays null, and anything else is read as a string. Writing mirrors these three cases.
 */
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

internal class SetupAttemptUnionJsonAdapter {
    @FromJson
    fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<SetupAttempt>): SetupAttemptUnion? {
        return when (jsonReader.peek()) {
            JsonReader.Token.BEGIN_OBJECT -> SetupAttemptUnion.Expanded(delegate.fromJson(jsonReader)!!)
            // nextNull returns null, so a JSON null becomes a null union rather than a Reference.
            JsonReader.Token.NULL -> jsonReader.nextNull()
            else -> SetupAttemptUnion.Reference(jsonReader.nextString())
        }
    }

    @ToJson
    fun toJson(jsonWriter: JsonWriter, setupAttemptUnion: SetupAttemptUnion?, delegate: JsonAdapter<SetupAttempt>) {
        when (setupAttemptUnion) {
            is SetupAttemptUnion.Reference -> jsonWriter.value(setupAttemptUnion.id)
            is SetupAttemptUnion.Expanded -> delegate.toJson(jsonWriter, setupAttemptUnion.setupAttempt)
            null -> jsonWriter.nullValue()
        }
    }
}
