/*
 * A setup attempt whose id may be null; equality compares ids.
 */
package com.stripe.stripeterminal.external.models

data class SetupAttempt(val id: String? = null)
