/*
 * Dagger bindings for tracing and batched log upload, each kept as one instance per component.
 */
package com.stripe.core.stripeterminal.log.dagger

import com.stripe.core.stripeterminal.log.LogFlusher
import com.stripe.core.stripeterminal.log.LogUploader
import com.stripe.core.stripeterminal.log.TraceFactory
import com.stripe.core.time.Clock
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal object CoreLogModule {
    @Provides
    @Singleton
    fun provideTraceFactory(clock: Clock): TraceFactory = TraceFactory(clock)

    /**
     * The delay is whatever unqualified Long the graph binds.
     */
    @Provides
    @Singleton
    fun provideLogFlusher(flushDelayMillis: Long, logUploader: LogUploader): LogFlusher =
        LogFlusher(flushDelayMillis, logUploader)
}
