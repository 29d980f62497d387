/*
 * The connection states reported through TerminalListener.onConnectionStatusChange.
 */
package com.stripe.stripeterminal.external.models

enum class ConnectionStatus {
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED,
}
