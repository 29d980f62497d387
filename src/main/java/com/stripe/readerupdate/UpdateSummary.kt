package com.stripe.readerupdate

/** The update activity published to the transaction state machine. */
data class UpdateSummary(val state: UpdateState)
