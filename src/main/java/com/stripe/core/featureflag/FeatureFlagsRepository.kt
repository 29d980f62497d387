package com.stripe.core.featureflag

/**
 * Feature flags kept in shared preferences. No flag is read by the transaction handlers yet; the
 * component's constructor (SharedPrefs) and the flags are still to come.
 */
internal open class FeatureFlagsRepository
