package com.stripe.stripeterminal.external.models

/** A payment intent to create: [amount] in the minor unit of [currency]. */
class PaymentIntentParameters(val amount: Long, val currency: String)
