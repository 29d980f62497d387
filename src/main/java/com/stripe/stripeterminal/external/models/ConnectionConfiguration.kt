package com.stripe.stripeterminal.external.models

/**
 * How to connect: [locationId] is the location the reader is registered at; an internet reader
 * another app is connected to refuses the connection when [failIfInUse].
 */
class ConnectionConfiguration(val locationId: String? = null, val failIfInUse: Boolean = false)
