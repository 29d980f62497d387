/*
 * A payment method identified by its id; equality compares ids.
 */
package com.stripe.stripeterminal.external.models

data class PaymentMethod(val id: String)
