package com.stripe.readerconnection

/**
 * What the reader connection is doing. NONE means no connection activity, whether or not a reader
 * is connected; CONNECTED reports a connect that has finished (reader info read), after which the
 * connection goes back to NONE.
 */
enum class ConnectionState {
    NONE,
    DISCOVERING,
    CONNECTING,
    FETCHING_INFO,
    CONNECTED,
    DISCONNECTING
}
