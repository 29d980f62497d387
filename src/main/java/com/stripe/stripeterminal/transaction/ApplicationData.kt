/*
 * Immutable snapshot of connection, transaction, update and card state that handlers receive as
 * new and old data; each field defaults to absent, and card status defaults to NO_CARD.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.transaction.Summary
import com.stripe.readerconnection.ConnectionSummary
import com.stripe.readerupdate.UpdateSummary

data class ApplicationData(
    val connectionSummary: ConnectionSummary? = null,
    val summary: Summary? = null,
    val updateSummary: UpdateSummary? = null,
    val cardStatus: CardStatus = CardStatus.NO_CARD
)
