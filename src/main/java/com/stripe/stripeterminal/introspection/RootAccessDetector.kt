package com.stripe.stripeterminal.introspection

import com.scottyab.rootbeer.RootBeer

/** Tells whether the device looks rooted. */
internal class RootAccessDetector(private val rootBeer: RootBeer) {
    fun isDeviceRooted(): Boolean = rootBeer.isRooted
}
