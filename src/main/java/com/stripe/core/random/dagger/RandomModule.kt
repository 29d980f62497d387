/*
 * Provides Kotlin's shared default Random, the same generator for every injection.
 */
package com.stripe.core.random.dagger

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.random.Random

@Module
internal object RandomModule {
    @Provides
    @Singleton
    fun provideRandom(): Random = Random.Default
}
