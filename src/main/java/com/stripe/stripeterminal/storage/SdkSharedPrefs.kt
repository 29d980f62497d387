/*
 * Stores SDK strings in a private SharedPreferences file: reads come straight from it, while each
 * write is committed on ioScheduler and then reported through onWritten.
 */
package com.stripe.stripeterminal.storage

import android.content.Context
import com.stripe.core.storage.SharedPrefs
import io.reactivex.Scheduler
import javax.inject.Inject
import javax.inject.Singleton

/** The SDK's settings in Android SharedPreferences; writes go to disk on the io scheduler. */
@Singleton
internal class SdkSharedPrefs @Inject constructor(
    context: Context,
    private val ioScheduler: Scheduler
) : SharedPrefs {
    private val prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    override fun getString(key: String): String? = prefs.getString(key, null)

    /**
     * Returns before the write happens; onWritten runs on the io scheduler after commit returns,
     * whatever commit reported, and a null value removes the key.
     */
    override fun putString(key: String, value: String?, onWritten: () -> Unit) {
        ioScheduler.scheduleDirect {
            prefs.edit().putString(key, value).commit()
            onWritten()
        }
    }

    private companion object {
        const val NAME = "com.stripe.stripeterminal.sdk"
    }
}
