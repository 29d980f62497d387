package com.stripe.stripeterminal.external.models

/** How to connect: [locationId] is the location the reader is registered at. */
class ConnectionConfiguration(val locationId: String? = null)
