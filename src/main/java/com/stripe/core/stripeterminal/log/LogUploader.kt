package com.stripe.core.stripeterminal.log

import java.io.IOException

internal interface LogUploader {
    /** Sends [points] to the log service; throws IOException when they did not get there. */
    @Throws(IOException::class)
    fun upload(points: List<LogPoint>)
}
