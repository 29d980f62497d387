/*
 * Makes Dagger supply the reactive update listener wherever a ReaderUpdateListener is injected, so
 * the reader's update callbacks reach it.
 */
package com.stripe.core.hardware.reactive.dagger

import com.stripe.core.hardware.reactive.updates.ReactiveReaderUpdateListener
import com.stripe.core.hardware.updates.ReaderUpdateListener
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal object ReaderUpdateModule {
    @Provides
    @Singleton
    fun provideReaderUpdateListener(listener: ReactiveReaderUpdateListener): ReaderUpdateListener = listener
}
