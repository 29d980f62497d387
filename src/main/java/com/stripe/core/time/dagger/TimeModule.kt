/*
 * Binds the SDK clock to the system wall clock.
 */
package com.stripe.core.time.dagger

import com.stripe.core.time.Clock
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal object TimeModule {
    @Provides
    @Singleton
    fun provideClock(): Clock = object : Clock {
        // Wall time, so a device clock change shifts trace durations.
        override fun currentTimeMillis(): Long = System.currentTimeMillis()
    }
}
