/*
 * Gives Dagger the device and app description, the platform device info and a user agent. The
 * device id is read from shared preferences, and the client version is a fixed constant. Both end
 * up in PlymouthRequestContextProvider's RPC headers.
 */
package com.stripe.stripeterminal.dagger

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.stripe.core.device.PlatformDeviceInfo
import com.stripe.proto.model.rest.UserAgent
import com.stripe.stripeterminal.ReaderPlatformDeviceInfo
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import dagger.Module
import dagger.Provides
import java.util.UUID
import javax.inject.Singleton

/** What the SDK tells servers about this device and app. */
@Module
internal class ApplicationInfoModule {
    /** The device id is made once and kept in the app's preferences. */
    @Provides
    @Singleton
    fun provideApplicationInformation(context: Context): ApplicationInformation {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // On first run a random UUID is saved with apply, which writes in the background; later
        // calls read that saved id back.
        val deviceUuid = prefs.getString(DEVICE_UUID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(DEVICE_UUID, it).apply() }
        // A missing package or a null versionName leaves appVersion as an empty string.
        val appVersion = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return ApplicationInformation(
            deviceUuid = deviceUuid,
            deviceModel = Build.MODEL.orEmpty(),
            deviceOsVersion = Build.VERSION.RELEASE.orEmpty(),
            appVersion = appVersion.orEmpty(),
            clientVersion = CLIENT_VERSION
        )
    }

    @Provides
    @Singleton
    fun providePlatformDeviceInfo(info: ReaderPlatformDeviceInfo): PlatformDeviceInfo = info

    /**
     * This binding has no scope, so each injection gets a new UserAgent.
     */
    @Provides
    fun provideUserAgent(applicationInformation: ApplicationInformation): UserAgent = UserAgent()

    private companion object {
        const val PREFS_NAME = "com.stripe.stripeterminal.device"
        const val DEVICE_UUID = "device_uuid"
        const val CLIENT_VERSION = "1.0.0"
    }
}
