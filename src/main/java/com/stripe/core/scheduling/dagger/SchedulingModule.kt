/*
 * Provides RxJava's io scheduler and the coroutine IO dispatcher for blocking work; both are
 * shared pools, so scoping is unneeded.
 */
package com.stripe.core.scheduling.dagger

import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
internal object SchedulingModule {
    @Provides
    fun provideIoScheduler(): Scheduler = Schedulers.io()

    @Provides
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
