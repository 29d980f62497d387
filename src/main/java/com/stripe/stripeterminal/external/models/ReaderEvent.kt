/*
 * Names the two card events a reader can have: card inserted or removed.
 */
package com.stripe.stripeterminal.external.models

enum class ReaderEvent {
    CARD_INSERTED,
    CARD_REMOVED,
}
