/*
 * Binds SdkSharedPrefs as the one SharedPrefs instance other classes receive.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.storage.SharedPrefs
import com.stripe.stripeterminal.storage.SdkSharedPrefs
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class StorageModule {
    @Provides
    @Singleton
    fun provideSharedPrefs(prefs: SdkSharedPrefs): SharedPrefs = prefs
}
