package com.stripe.core.featureflag

import com.stripe.core.storage.SharedPrefs
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Feature flags kept in shared preferences, read when asked for. The no-argument constructor is
 * for stand-ins, which get every flag's default.
 */
@Singleton
internal open class FeatureFlagsRepository @Inject constructor(val sharedPrefs: SharedPrefs?) {
    constructor() : this(null)

    /** Whether readers are offered firmware updates; on unless set to "false". */
    val readerUpdatesEnabled: Boolean get() = sharedPrefs?.getString(READER_UPDATES) != "false"

    companion object {
        const val READER_UPDATES = "feature_reader_updates"
    }
}
