/*
 * States reported through EmvTransactionListener.onCardStatus.
 */
package com.stripe.core.hardware.emv

enum class CardStatus {
    NO_CARD,
    CARD_PROCESSING,
    /**
     * Sent just before CARD_IDLE when an inserted card fails.
     */
    CARD_NOT_WORKING,
    CARD_IDLE
}
