// Stand-in for the reader app a handoff reader runs on this device: its content provider, which
// the SDK calls with the reader RPCs (answered by a ReaderServer's state, as an internet reader
// answers them) and with the REST form of the intents it makes through the REST stand-in.
// Register it under the Robolectric runner with Robolectric.setupContentProvider.
package com.stripe.stubs.reader

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import com.stripe.proto.net.rpc.base.RpcRequest

class HandoffReaderProvider : ContentProvider() {
    /** The reader this app runs. */
    lateinit var reader: ReaderServer

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        val request = extras ?: Bundle()
        fun form() = request.getBundle("form")!!.let { form -> form.keySet().map { it to form.getString(it)!! } }
        return when (method) {
            "DiscoverReaders" -> Bundle().apply { putString("serial_number", reader.serialNumber) }
            "CreatePaymentIntent" -> reader.rest("/v1/payment_intents", form()).let { intent ->
                Bundle().apply {
                    putString("id", intent["id"] as String)
                    putLong("amount", (intent["amount"] as Number).toLong())
                    putString("currency", intent["currency"] as String)
                }
            }
            "CreateSetupIntent" -> Bundle().apply { putString("id", reader.rest("/v1/setup_intents", form())["id"] as String) }
            else -> Bundle().apply {
                val envelope = RpcRequest.ADAPTER.decode(request.getByteArray("request")!!)
                putByteArray("response", reader.handle(envelope, request.getString("header.session-token")).encode())
            }
        }
    }

    companion object {
        /** The authority the reader app's provider is registered under. */
        const val AUTHORITY = "com.stripe.handoff.reader"
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
