package com.stripe.core.featureflag

import com.stripe.core.storage.SharedPrefs
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Feature flags kept in shared preferences. No flag is read yet. The no-argument constructor is
 * for stand-ins.
 */
@Singleton
internal open class FeatureFlagsRepository @Inject constructor(val sharedPrefs: SharedPrefs?) {
    constructor() : this(null)
}
