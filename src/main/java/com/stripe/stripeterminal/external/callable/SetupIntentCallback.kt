/*
 * Receives the setup intent an operation produced, or its failure.
 */
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.SetupIntent

interface SetupIntentCallback : ErrorCallback {
    fun onSuccess(intent: SetupIntent)
}
