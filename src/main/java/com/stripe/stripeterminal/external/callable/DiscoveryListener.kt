package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.Reader

/** Receives what reader discovery finds. */
interface DiscoveryListener {
    fun onUpdateDiscoveredReaders(readers: List<Reader>)
}
