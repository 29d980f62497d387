/*
 * Gives each logged SDK operation a fixed name. Operations that concern one object also get a
 * short subject: an intent id, a charge id, a reader id or device type, a discovery method, or a
 * cart total. The constructor is private, so every instance comes from a companion factory, and
 * toString joins the two parts into the log text.
 */
package com.stripe.stripeterminal.log

import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentParameters

/** An SDK operation as it is logged when it starts: its name and what it was asked about. */
internal class SdkRequest private constructor(val name: String, val subject: String? = null) {
    /**
     * For example, collectPaymentMethod for an intent with id pi_1 prints
     * collectPaymentMethod(pi_1), while clearReaderDisplay prints only its name.
     */
    override fun toString() = if (subject == null) name else "$name($subject)"

    companion object {
        fun clearReaderDisplay() = SdkRequest("clearReaderDisplay")
        fun retrieveSetupIntent() = SdkRequest("retrieveSetupIntent")
        fun retrievePaymentIntent() = SdkRequest("retrievePaymentIntent")
        fun disconnectReader() = SdkRequest("disconnectReader")
        fun installUpdate() = SdkRequest("installUpdate")
        fun processRefund() = SdkRequest("processRefund")
        fun readReusableCard() = SdkRequest("readReusableCard")
        fun cancelPaymentIntent(intent: PaymentIntent) = SdkRequest("cancelPaymentIntent", intent.id)
        fun collectPaymentMethod(intent: PaymentIntent) = SdkRequest("collectPaymentMethod", intent.id)
        fun processPayment(intent: PaymentIntent) = SdkRequest("processPayment", intent.id)
        fun collectSetupIntentPaymentMethod(intent: SetupIntent) = SdkRequest("collectSetupIntentPaymentMethod", intent.id)
        fun confirmSetupIntent(intent: SetupIntent) = SdkRequest("confirmSetupIntent", intent.id)
        /**
         * Only the intent id goes into the subject; the cancellation parameters are not logged.
         */
        fun cancelSetupIntent(intent: SetupIntent, params: SetupIntentCancellationParameters) =
            SdkRequest("cancelSetupIntent", intent.id)
        fun collectRefundPaymentMethod(params: RefundParameters) = SdkRequest("collectRefundPaymentMethod", params.chargeId)
        /**
         * Falls back to the device type name when the reader has no id, so a WISEPOS_E without an
         * id logs connectReader(WISEPOS_E).
         */
        fun connectReader(reader: Reader) = SdkRequest("connectReader", reader.id ?: reader.deviceType.name)
        /**
         * These two take their parameters but log no subject, so neither amount nor currency
         * appears in the log.
         */
        fun createPaymentIntent(params: PaymentIntentParameters) = SdkRequest("createPaymentIntent")
        fun createSetupIntent(params: SetupIntentParameters) = SdkRequest("createSetupIntent")
        fun discoverReaders(config: DiscoveryConfiguration) = SdkRequest("discoverReaders", config.discoveryMethod.name)
        /**
         * The subject is the cart total and its currency joined by a space: a total of 1099 in usd
         * gives setReaderDisplay(1099 usd).
         */
        fun setReaderDisplay(cart: Cart) = SdkRequest("setReaderDisplay", "${cart.total} ${cart.currency}")
    }
}
