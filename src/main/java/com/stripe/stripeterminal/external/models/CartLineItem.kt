/*
 * One line of the cart a reader shows; data class equality compares all fields.
 */
package com.stripe.stripeterminal.external.models

data class CartLineItem(val description: String, val quantity: Int, val amount: Long)
