/*
 * Provides one DeviceInfoRepository for the component, wrapping the bound PlatformDeviceInfo; the
 * repository still reads readerId on each access.
 */
package com.stripe.core.device.dagger

import com.stripe.core.device.DeviceInfoRepository
import com.stripe.core.device.PlatformDeviceInfo
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal object DeviceInfoModule {
    /**
     * Singleton scope keeps one wrapper, not the reader id, which can change between reads.
     */
    @Provides
    @Singleton
    fun provideDeviceInfoRepository(platformDeviceInfo: PlatformDeviceInfo): DeviceInfoRepository =
        DeviceInfoRepository(platformDeviceInfo)
}
