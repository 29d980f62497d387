/*
 * A location identified only by its id, which may be null.
 */
package com.stripe.stripeterminal.external.models

data class Location(val id: String? = null)
