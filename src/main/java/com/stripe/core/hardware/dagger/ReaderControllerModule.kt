/*
 * Exposes the ReaderController through its narrower interfaces, so code asking for info reads or
 * connections reaches the reader controller.
 */
package com.stripe.core.hardware.dagger

import com.stripe.core.hardware.ReaderConnectionController
import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.ReaderInfoController
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/** The reader controller seen through its narrower interfaces. */
@Module
internal object ReaderControllerModule {
    @Provides
    @Singleton
    fun provideReaderInfoInterface(readerController: ReaderController): ReaderInfoController = readerController

    /**
     * Same object as the info binding, so connect and disconnect go to the controller that also
     * reads info.
     */
    @Provides
    @Singleton
    fun provideReaderConnectionInterface(readerController: ReaderController): ReaderConnectionController =
        readerController
}
