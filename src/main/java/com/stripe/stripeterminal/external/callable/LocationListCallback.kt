/*
 * Receives one page of locations; hasMore tells whether further pages exist.
 */
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.Location

interface LocationListCallback : ErrorCallback {
    fun onSuccess(locations: List<Location>, hasMore: Boolean)
}
