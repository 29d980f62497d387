package com.stripe.core.currency

/** An amount in the currency's minor unit (cents for "usd"). */
data class Amount(val value: Long, val currency: String)
