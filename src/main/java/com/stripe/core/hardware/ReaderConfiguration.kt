package com.stripe.core.hardware

/** What the reader is enabled to collect: an amount in the currency's minor unit. */
data class ReaderConfiguration(val amount: Long, val currency: String)
