/*
 * The kinds of transaction a reader can run.
 */
package com.stripe.core.transaction

interface Transaction {
    enum class Type {
        PAYMENT_METHOD,
        REUSABLE_CARD,
        INTERAC_REFUND,
        SETUP_INTENT
    }
}
