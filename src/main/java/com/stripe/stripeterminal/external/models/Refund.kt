/*
 * A refund identified by its id; equality compares ids.
 */
package com.stripe.stripeterminal.external.models

data class Refund(val id: String)
