package com.stripe.core.featureflag

import com.stripe.core.storage.SharedPrefs
import javax.inject.Inject
import javax.inject.Singleton

/** Feature flags kept in shared preferences, read when asked for. */
@Singleton
internal class FeatureFlagsRepository @Inject constructor(private val sharedPrefs: SharedPrefs) {
    /** Whether readers are offered firmware updates; on unless set to "false". */
    val readerUpdatesEnabled: Boolean get() = sharedPrefs.getString(READER_UPDATES) != "false"

    companion object {
        const val READER_UPDATES = "feature_reader_updates"
    }
}
