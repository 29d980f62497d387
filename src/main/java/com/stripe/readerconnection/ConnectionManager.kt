package com.stripe.readerconnection

import javax.inject.Inject
import javax.inject.Singleton

/** Tracks Bluetooth reader connections; its calls come with the Bluetooth reader path. */
@Singleton
internal class ConnectionManager @Inject constructor()
