/*
 * Builds the request messages sent to the reader for discovery, activation, payment and refund
 * collection, setup intents and display control. It converts SDK-side models such as amounts,
 * intents, refund parameters and carts into their wire types. The single injected instance keeps
 * only the application information, and only activation requests read it; every other method
 * depends on its arguments alone. Amounts are split into a cents value and a lowercase currency
 * code. Optional fields such as the location or the payment method are set only when they are
 * present.
 */
package com.stripe.stripeterminal.internal.common.api

import com.stripe.core.currency.Amount
import com.stripe.proto.api.sdk.ActivateTerminalRequest
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodRequest
import com.stripe.proto.api.sdk.CancelSetupIntentPaymentMethodRequest
import com.stripe.proto.api.sdk.ClearReaderDisplayRequest
import com.stripe.proto.api.sdk.CollectInteracRefundMethodRequest
import com.stripe.proto.api.sdk.CollectPaymentMethodRequest
import com.stripe.proto.api.sdk.CollectSetupIntentPaymentMethodRequest
import com.stripe.proto.api.sdk.ConfirmInteracRefundRequest
import com.stripe.proto.api.sdk.ConfirmPaymentRequest
import com.stripe.proto.api.sdk.ConfirmSetupIntentRequest
import com.stripe.proto.api.sdk.DiscoverReadersRequest
import com.stripe.proto.api.sdk.ResumeCollectPaymentMethodRequest
import com.stripe.proto.api.sdk.SetReaderDisplayRequest
import com.stripe.proto.model.sdk.ChargeAmount
import com.stripe.proto.model.sdk.LineItem
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.proto.model.sdk.PosHardwareInfo
import com.stripe.proto.model.sdk.PosSoftwareInfo
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.models.ApplicationInformation

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class JackRabbitApiRequestFactory @Inject internal constructor(
    private val appInfo: ApplicationInformation
) {
    fun discoverReaders(
        connectionToken: String,
        location: String?
    ): DiscoverReadersRequest {
        // A null location selects the one-argument constructor, so the request then carries only
        // the connection token.
        return location?.let {
            DiscoverReadersRequest(
                connectionToken,
                it
            )
        } ?: DiscoverReadersRequest(
            connectionToken
        )
    }

    /**
     * The device is described by its UUID, model and OS version. appVersion fills both sdk_version
     * and app_version, clientVersion becomes plugin_version, and failIfInUse is copied unchanged
     * into fail_if_in_use.
     */
    fun activateTerminal(posConnectionToken: String, failIfInUse: Boolean): ActivateTerminalRequest {
        return ActivateTerminalRequest(
            connection_token = posConnectionToken,
            identifier = appInfo.deviceUuid,
            hardware_info = PosHardwareInfo(
                model = appInfo.deviceModel
            ),
            software_info = PosSoftwareInfo(
                host_os_version = appInfo.deviceOsVersion,
                sdk_version = appInfo.appVersion,
                app_version = appInfo.appVersion,
                plugin_version = appInfo.clientVersion
            ),
            fail_if_in_use = failIfInUse
        )
    }

    @Throws(TerminalException::class)
    fun cancelCollectPaymentMethod(): CancelCollectPaymentMethodRequest {
        return CancelCollectPaymentMethodRequest()
    }

    @Throws(TerminalException::class)
    fun cancelSetupIntentPaymentMethod(): CancelSetupIntentPaymentMethodRequest {
        return CancelSetupIntentPaymentMethodRequest()
    }

    @Throws(TerminalException::class)
    fun collectInteracRefundMethod(
        amount: Amount,
        chargeId: String
    ): CollectInteracRefundMethodRequest {
        // amount.value is passed straight through as cents, so it must already be in minor units.
        // The currency's string form is lowercased with Locale.US so that the device locale cannot
        // alter letters; a currency printing as CAD becomes cad.
        return CollectInteracRefundMethodRequest(
            charge_id = chargeId,
            amount = ChargeAmount(
                cents = amount.value,
                currency = amount.currency.toString().lowercase(Locale.US)
            )
        )
    }

    @Throws(TerminalException::class)
    fun collectPaymentMethod(
        amount: Amount
    ): CollectPaymentMethodRequest {
        // Same conversion as for Interac refunds: an Amount of 1500 in USD gives cents 1500 and
        // currency usd.
        return CollectPaymentMethodRequest(
            amount = ChargeAmount(
                cents = amount.value,
                currency = amount.currency.toString().lowercase(Locale.US)
            )
        )
    }

    @Throws(TerminalException::class)
    fun collectSetupIntentPaymentMethod(intentId: String): CollectSetupIntentPaymentMethodRequest {
        return CollectSetupIntentPaymentMethodRequest(
            setup_intent_id = intentId
        )
    }

    @Throws(TerminalException::class)
    fun confirmSetupIntentJackRabbit(setupIntent: SetupIntent): ConfirmSetupIntentRequest {
        // Only the intent's id is sent; no other SetupIntent field is included.
        return ConfirmSetupIntentRequest(
            setup_intent_id = setupIntent.id
        )
    }

    @Throws(TerminalException::class)
    fun confirmInteracRefund(
        refundParams: RefundParameters,
        paymentMethod: PaymentMethod,
        refundReason: String
    ): ConfirmInteracRefundRequest {
        // The charge id, application-fee flag and transfer flag come from the refund parameters,
        // while the reason and the payment method are passed in separately.
        return ConfirmInteracRefundRequest(
            charge_id = refundParams.chargeId,
            reason = refundReason,
            refund_application_fee = refundParams.refundApplicationFee,
            reverse_transfer = refundParams.reverseTransfer,
            payment_method = paymentMethod
        )
    }

    @Throws(TerminalException::class)
    fun confirmPayment(
        paymentIntent: PaymentIntent
    ): ConfirmPaymentRequest {
        // Base request that carries only the intent id.
        val request = ConfirmPaymentRequest(
            payment_intent_id = paymentIntent.id
        )

        // Fill in the payment method if the intent carries one
        return paymentIntent.paymentMethodData?.ipPaymentMethod?.let {
            // copy keeps payment_intent_id and adds the method. If paymentMethodData or its
            // ipPaymentMethod is null, the base request is returned without a payment method.
            request.copy(payment_method = it)
        } ?: request
    }

    fun setReaderDisplay(cart: Cart): SetReaderDisplayRequest {
        // The cart currency is passed as given, without the lowercasing applied in the
        // amount-based methods.
        val currency = cart.currency
        val rabbitCart = com.stripe.proto.model.sdk.Cart(
            currency = currency,
            line_items = cart.lineItems.map {
                // Each item's amount is placed in amount_total unchanged. Tax and total below are
                // copied from the cart and not recomputed from the line items.
                LineItem(
                    quantity = it.quantity,
                    description = it.description,
                    amount_total = it.amount,
                )
            },
            tax = cart.tax,
            total = cart.total
        )
        // The request is tagged with type cart alongside the cart body.
        return SetReaderDisplayRequest(
            type = "cart",
            cart = rabbitCart
        )
    }

    fun resumeCollectPaymentMethod(intentId: String): ResumeCollectPaymentMethodRequest {
        // Only the payment intent id is sent.
        return ResumeCollectPaymentMethodRequest(
            payment_intent_id = intentId
        )
    }

    fun clearReaderDisplay(): ClearReaderDisplayRequest {
        return ClearReaderDisplayRequest()
    }
}
