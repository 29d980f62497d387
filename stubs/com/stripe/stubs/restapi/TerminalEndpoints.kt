// Stand-in for the terminal part of the payments REST API (connection tokens, locations, reader
// activation and sessions, intent cancellation, payment methods): RestApiServer adds these routes
// and keeps their objects. A session-backed call is served only while an activation's session
// is live; expireSessions() ends them all, as the API does when sessions time out.
package com.stripe.stubs.restapi

import com.stripe.stubs.restapi.RestApiServer.ApiError

/** Adds the terminal endpoints to this server; returns it. */
fun RestApiServer.addTerminalEndpoints(): RestApiServer {
    route("POST", "/v1/terminal/connection_tokens") { _, _ -> createConnectionToken() }
    // Every stored location comes back in one page and has_more is always false, because no query
    // parameter such as limit is read here; the REST API instead returns at most limit items (10
    // by default) and sets has_more when more remain.
    route("GET", "/v1/terminal/locations") { _, _ ->
        mapOf("object" to "list", "data" to objects.values.filter { it["object"] == "terminal.location" }, "has_more" to false)
    }
    route("GET", "/v1/terminal/locations/([^/]+)") { p, _ -> terminalFind(p[0], "terminal.location") }
    route("POST", "/v1/terminal/readers/activate") { _, form -> activate(form) }
    route("POST", "/v1/(payment_intents|setup_intents)/([^/]+)/cancel") { p, _ ->
        requireLiveSession()
        val intent = terminalFind(p[1], p[0].removeSuffix("s"))
        if (intent["status"] == "succeeded" || intent["status"] == "canceled") {
            throw ApiError(400, "${p[0].removeSuffix("s")}_unexpected_state", "${p[1]} is ${intent["status"]}")
        }
        intent["status"] = "canceled"
        intent
    }
    route("POST", "/v1/payment_methods") { _, form ->
        requireLiveSession()
        if (form["type"] != "card_present") throw ApiError(400, "parameter_invalid", "type must be card_present")
        val number = form["card_present[emv_data]"]?.let { emvElements(it)["5A"] }
            ?: throw ApiError(400, "parameter_missing", "card_present[emv_data] with the card number is required")
        terminalObject(
            "pm",
            "payment_method",
            mutableMapOf("type" to "card_present", "card_present" to mapOf("last4" to number.takeLast(4)), "reader" to form["metadata[reader]"])
        )
    }
    return this
}

fun RestApiServer.createConnectionToken(): Json =
    terminalObject("pst_test", "terminal.connection_token", mutableMapOf()).also { it["secret"] = it["id"] }

/** Whether [token] is a connection token this server issued or a token of a session still live. */
internal fun RestApiServer.issued(token: String?): Boolean = token != null && (
    objects[token]?.get("object") == "terminal.connection_token" ||
        objects.values.any { it["object"] == "terminal.session" && it["live"] == true && token in setOf("${it["id"]}_sst", "${it["id"]}_rpc") }
    )

fun RestApiServer.createLocation(displayName: String): Json =
    terminalObject("tml", "terminal.location", mutableMapOf("display_name" to displayName))

/** Ends every session that reader activations opened. */
fun RestApiServer.expireSessions() {
    synchronized(this) { objects.values.filter { it["object"] == "terminal.session" }.forEach { it["live"] = false } }
}

private fun RestApiServer.activate(form: Map<String, String>): Any {
    val token = form["pos_connection_token"]
    if (token == null || objects[token]?.get("object") != "terminal.connection_token") {
        throw ApiError(400, "invalid_connection_token", "Unknown connection token")
    }
    val serial = form["reader_serial"] ?: throw ApiError(400, "parameter_missing", "reader_serial is required")
    form["location"]?.let { terminalFind(it, "terminal.location") }
    val reader = objects.values.firstOrNull { it["object"] == "terminal.reader" && it["serial_number"] == serial }
        ?: terminalObject("tmr", "terminal.reader", mutableMapOf("serial_number" to serial, "device_type" to form["device_type"]))
    form["location"]?.let { reader["location"] = it }
    val session = terminalObject("sess", "terminal.session", mutableMapOf("reader" to reader["id"], "live" to true))
    return mapOf(
        "accountRef" to mapOf("storeId" to reader["location"]),
        "accountId" to "acct_simulated",
        "livemode" to false,
        "readerId" to reader["id"],
        "stripeSessionToken" to "${session["id"]}_sst",
        "sdkRpcSessionToken" to "${session["id"]}_rpc"
    )
}

private fun RestApiServer.requireLiveSession() {
    if (objects.values.none { it["object"] == "terminal.session" && it["live"] == true }) {
        throw ApiError(401, "session_expired", "The reader session has expired")
    }
}

private fun RestApiServer.terminalFind(id: String, kind: String): Json =
    objects[id]?.takeIf { it["object"] == kind } ?: throw ApiError(404, "resource_missing", "No such $kind: $id")

private fun RestApiServer.terminalObject(prefix: String, kind: String, fields: Json): Json = synchronized(this) {
    val obj: Json = mutableMapOf("id" to "${prefix}_t${objects.size + 1}", "object" to kind)
    obj.putAll(fields)
    objects[obj["id"] as String] = obj
    obj
}
