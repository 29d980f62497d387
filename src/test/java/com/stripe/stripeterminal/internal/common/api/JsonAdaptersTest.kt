/*
 * Round-trips ActivateReaderResponse and SetupAttemptUnion through one Moshi instance. The
 * instance registers SetupAttemptUnionJsonAdapter together with a small adapter that maps a
 * SetupAttempt to and from an object of string fields; the union's object form goes through it.
 */
package com.stripe.stripeterminal.internal.common.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.stripe.stripeterminal.external.models.SetupAttempt
import com.stripe.stripeterminal.external.models.SetupAttemptUnion
import com.stripe.stripeterminal.external.models.SetupAttemptUnionJsonAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonAdaptersTest {
    private val moshi = Moshi.Builder()
        .add(SetupAttemptUnionJsonAdapter())
        .add(object {
            // Reads the object as a map of strings, so only the "id" string is kept. A missing id
            // gives a SetupAttempt with a null id.
            @FromJson fun fromJson(fields: Map<String, String>) = SetupAttempt(fields["id"])
            @ToJson fun toJson(attempt: SetupAttempt) = mapOf("id" to attempt.id)
        })
        .build()

    @Test
    fun activateReaderResponseReadsAndWritesAllFields() {
        // Covers every field. Serialising the parsed value back must give exactly this string, so
        // field names and their order are fixed by the adapter.
        val json = """{"accountRef":{"storeId":"tml_1"},"accountId":"acct_1","livemode":true,"readerId":"rdr_1",""" +
            """"stripeSessionToken":"sst","sdkRpcSessionToken":"rpc","readerRpcSessionToken":"rrpc","connectionContextId":"ctx"}"""
        val adapter = moshi.adapter(ActivateReaderResponse::class.java)

        val response = adapter.fromJson(json)!!

        assertEquals(
            ActivateReaderResponse(ActivateReaderResponse.AccountReference("tml_1"), "acct_1", true, "rdr_1", "sst", "rpc", "rrpc", "ctx"),
            response
        )
        assertEquals(json, adapter.toJson(response))
    }

    @Test
    fun activateReaderResponseWithFieldsAbsentTakesDefaults() {
        val adapter = moshi.adapter(ActivateReaderResponse::class.java)

        // The unknown "other" inside accountRef and the unknown top-level array are skipped. Every
        // field left out takes its constructor default, and only readerId is set.
        val response = adapter.fromJson("""{"accountRef":{"other":1},"readerId":"rdr_2","unknown":[1]}""")!!

        assertEquals(ActivateReaderResponse(accountRef = ActivateReaderResponse.AccountReference(), readerId = "rdr_2"), response)
    }

    @Test
    fun setupAttemptUnionReadsAndWritesObjectStringAndNull() {
        val adapter = moshi.adapter(SetupAttemptUnion::class.java)

        // A JSON object becomes Expanded and a bare string becomes Reference. JSON null reads as
        // null, and writing maps each form back to the same text.
        val expanded = adapter.fromJson("""{"id":"setatt_1"}""")
        val reference = adapter.fromJson("\"setatt_2\"")

        assertEquals(SetupAttemptUnion.Expanded(SetupAttempt("setatt_1")), expanded)
        assertEquals(SetupAttemptUnion.Reference("setatt_2"), reference)
        assertNull(adapter.fromJson("null"))
        assertEquals(listOf("""{"id":"setatt_1"}""", "\"setatt_2\"", "null"), listOf(expanded, reference, null).map(adapter::toJson))
    }
}
