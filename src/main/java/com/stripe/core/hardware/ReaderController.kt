package com.stripe.core.hardware

/** Commands to the connected reader. Each starts the work; results come back as published data. */
internal interface ReaderController : ReaderInfoController, ReaderConnectionController {
    /** Enables the reader to take a card for [readerConfiguration]. */
    fun enable(readerConfiguration: ReaderConfiguration)

    /** Stops the reader's current command (connect, info read or card read), if any. */
    fun cancel()
}
