package com.stripe.stripeterminal.external.models

/** What a reader shows the customer: the items with their amounts in the currency's minor unit. */
data class Cart(
    val currency: String,
    val tax: Long,
    val total: Long,
    val lineItems: List<CartLineItem> = emptyList()
)
