package com.stripe.stripeterminal.external.models

/** The ways the reader accepts a card right now. */
data class ReaderInputOptions(val insert: Boolean, val swipe: Boolean, val tap: Boolean)
