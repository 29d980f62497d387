// Stand-in for the reader list of the payments REST API: the internet readers registered with the
// account, each with the network address it is reached at. Added to RestApiServer's routes and kept
// in its objects, where reader activation finds them by serial number.
package com.stripe.stubs.restapi

/** Adds GET /v1/terminal/readers (all readers, or those at the form's location) to this server; returns it. */
fun RestApiServer.addReaderEndpoints(): RestApiServer {
    route("GET", "/v1/terminal/readers") { _, form ->
        val readers = objects.values.filter { it["object"] == "terminal.reader" }
            .filter { form["location"] == null || it["location"] == form["location"] }
        mapOf("object" to "list", "data" to readers, "has_more" to false)
    }
    return this
}

/** Registers an internet reader at [ipAddress] under [baseUrl] (the domain its address is a name in). */
fun RestApiServer.registerReader(serialNumber: String, deviceType: String, ipAddress: String, baseUrl: String, location: String?): Json =
    synchronized(this) {
        val reader: Json = mutableMapOf(
            "id" to "tmr_r${objects.size + 1}",
            "object" to "terminal.reader",
            "serial_number" to serialNumber,
            "device_type" to deviceType,
            "ip_address" to ipAddress,
            "base_url" to baseUrl,
            "location" to location
        )
        objects[reader["id"] as String] = reader
        reader
    }
