package com.stripe.core.hardware.updates

/** Installs reader firmware; its calls come with the Bluetooth reader path. */
internal interface ReaderUpdateController

/** Hears reader update progress; its calls come with the Bluetooth reader path. */
internal interface ReaderUpdateListener
