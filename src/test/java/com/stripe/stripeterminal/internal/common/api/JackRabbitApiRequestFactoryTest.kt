/*
 * Checks that the request factory copies its arguments, plus the fixed ApplicationInformation
 * given at construction, into the protobuf request messages it builds. The test only reads fields
 * back from the built messages; nothing is sent. Currency codes in amounts and refunds are
 * lowercased, while display carts keep the code as given.
 */
package com.stripe.stripeterminal.internal.common.api

import com.stripe.core.currency.Amount
import com.stripe.proto.model.sdk.ChargeAmount
import com.stripe.proto.model.sdk.LineItem
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.CartLineItem
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import java.util.Locale
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JackRabbitApiRequestFactoryTest {
    /**
     * The arguments reappear in the activate request: "uuid-1" as identifier, "Pixel" as hardware
     * model, "14" as host OS version, "2.3.0" as both SDK and app version, and "rn-1.0" as plugin
     * version.
     */
    private val factory = JackRabbitApiRequestFactory(ApplicationInformation("uuid-1", "Pixel", "14", "2.3.0", "rn-1.0"))

    @Test
    fun buildsEachRequestWithItsFields() {
        // A null location becomes the empty string, not an absent field.
        assertEquals("", factory.discoverReaders("tok", null).location)
        assertEquals("loc_1", factory.discoverReaders("tok", "loc_1").location)

        val activate = factory.activateTerminal("pos_tok", true)
        assertEquals(listOf("pos_tok", "uuid-1", "Pixel", true), with(activate) { listOf(connection_token, identifier, hardware_info?.model, fail_if_in_use) })
        assertEquals(listOf("14", "2.3.0", "2.3.0", "rn-1.0"), with(activate.software_info!!) { listOf(host_os_version, sdk_version, app_version, plugin_version) })

        // Currency is lowercased the same way under a Turkish default locale.
        val saved = Locale.getDefault()
        // Under Turkish rules, a locale-sensitive lowercase of "IDR" gives a dotless ı. Expecting
        // "idr" and "cad" pins the lowercasing to a fixed locale.
        Locale.setDefault(Locale.forLanguageTag("tr"))
        try {
            assertEquals(ChargeAmount(1234, "idr"), factory.collectPaymentMethod(Amount(1234, "IDR")).amount)
            val refund = factory.collectInteracRefundMethod(Amount(50, "CAD"), "ch_1")
            assertEquals("ch_1" to ChargeAmount(50, "cad"), refund.charge_id to refund.amount)
        } finally {
            // Restores the default so later tests do not run under the Turkish locale.
            Locale.setDefault(saved)
        }

        assertEquals("seti_1", factory.collectSetupIntentPaymentMethod("seti_1").setup_intent_id)
        assertEquals("seti_2", factory.confirmSetupIntentJackRabbit(SetupIntent("seti_2")).setup_intent_id)
        assertEquals("pi_3", factory.resumeCollectPaymentMethod("pi_3").payment_intent_id)

        val method = PaymentMethod(unknownFields = "pm".encodeUtf8())
        // RefundParameters("ch_2", 10, "cad", true, false) maps to refund_application_fee true and
        // reverse_transfer false. The reason string and the payment method are passed through
        // unchanged.
        val confirmRefund = factory.confirmInteracRefund(RefundParameters("ch_2", 10, "cad", true, false), method, "duplicate")
        assertEquals(listOf("ch_2", "duplicate", true, false, method), with(confirmRefund) { listOf(charge_id, reason, refund_application_fee, reverse_transfer, payment_method) })

        val intent = PaymentIntent("pi_1", 100, "usd")
        // With no paymentMethodData on the intent, the confirm request has no payment method. Once
        // data is set, its method is carried over.
        assertNull(factory.confirmPayment(intent).payment_method)
        intent.paymentMethodData = PaymentMethodData(method)
        assertEquals("pi_1" to method, factory.confirmPayment(intent).let { it.payment_intent_id to it.payment_method })

        // Currency stays "USD" here, unlike in the amounts above. Each CartLineItem(description,
        // quantity, amount) becomes LineItem(quantity, description, amount), e.g. Tea,2,60 becomes
        // 2,Tea,60.
        val display = factory.setReaderDisplay(Cart("USD", 8, 108, listOf(CartLineItem("Tea", 2, 60), CartLineItem("Cake", 1, 40))))
        assertEquals("cart", display.type)
        assertEquals(com.stripe.proto.model.sdk.Cart("USD", listOf(LineItem(2, "Tea", 60), LineItem(1, "Cake", 40)), 8, 108), display.cart)
    }
}
