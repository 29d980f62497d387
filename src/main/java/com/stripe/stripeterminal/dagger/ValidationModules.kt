/*
 * Modules for the device checks. Each builds a singleton validator from the Context, and root
 * detection is layered on a singleton RootBeer instance from that library.
 */
package com.stripe.stripeterminal.dagger

import android.content.Context
import com.scottyab.rootbeer.RootBeer
import com.stripe.stripeterminal.introspection.ApiLevelValidator
import com.stripe.stripeterminal.introspection.LocationServicesValidator
import com.stripe.stripeterminal.introspection.RootAccessDetector
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class ApiLevelModule {
    @Provides
    @Singleton
    fun provideApiLevelValidator(context: Context): ApiLevelValidator = ApiLevelValidator(context)
}

@Module
internal class LocationServicesModule {
    @Provides
    @Singleton
    fun provideLocationServicesValidator(context: Context): LocationServicesValidator =
        LocationServicesValidator(context)
}

@Module
internal class RootAccessModule {
    @Provides
    @Singleton
    fun provideRootBeer(context: Context): RootBeer = RootBeer(context)

    /**
     * RootAccessDetector receives the shared RootBeer built above instead of creating its own.
     */
    @Provides
    @Singleton
    fun provideRootAccessDetector(rootBeer: RootBeer): RootAccessDetector = RootAccessDetector(rootBeer)
}
