package com.stripe.core.transaction

import com.stripe.core.restclient.RestResponse
import com.stripe.proto.model.rest.ErrorWrapper
import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.rest.SetupIntent

internal object Extensions {
    /** Error codes telling that the card must take a further step (a PIN, an authentication) before the intent goes on. */
    private val EXTENDED_ACTION_CODES = setOf("online_or_offline_pin_required", "authentication_required")

    fun requiresExtendedActionForPaymentIntent(result: RestResponse.ServerError<PaymentIntent, ErrorWrapper>): Boolean =
        result.response.error?.code in EXTENDED_ACTION_CODES

    fun requiresExtendedActionForSetupIntent(result: RestResponse.ServerError<SetupIntent, ErrorWrapper>): Boolean =
        result.response.error?.code in EXTENDED_ACTION_CODES
}
