package com.stripe.stripeterminal.external.models

/** A message the reader asks the app to show the customer. */
enum class ReaderDisplayMessage {
    INSERT_CARD,
    REMOVE_CARD,
    RETRY_CARD,
}
