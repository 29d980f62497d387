package com.stripe.core.hardware

/** The connected reader as the hardware layer sees it; [id] is null while none is connected. */
internal data class Reader(val id: String?)

/** Reads the connected reader's information; its calls come with the Bluetooth reader path. */
internal interface ReaderInfoController

/** Connects and disconnects readers; its calls come with the Bluetooth reader path. */
internal interface ReaderConnectionController
