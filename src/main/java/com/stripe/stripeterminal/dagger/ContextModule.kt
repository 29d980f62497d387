package com.stripe.stripeterminal.dagger

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/** The app's Context, which the component cannot make itself. */
@Module
class ContextModule(private val context: Context) {
    @Provides
    @Singleton
    fun provideContext(): Context = context
}
