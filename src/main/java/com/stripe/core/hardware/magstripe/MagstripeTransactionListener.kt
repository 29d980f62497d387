package com.stripe.core.hardware.magstripe

import com.stripe.core.hardware.emv.AuthRequest

/** Hears magstripe reads. */
internal interface MagstripeTransactionListener {
    /** A card was swiped; [request] holds its stripe's data, ready for online authorisation. */
    fun onSwipe(request: AuthRequest)
}
