package com.stripe.stripeterminal.external.callable

/** A running operation that can be cancelled. */
interface Cancelable {
    val isCompleted: Boolean

    fun cancel(callback: Callback)
}
