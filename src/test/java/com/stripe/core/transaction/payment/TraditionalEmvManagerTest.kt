/*
 * Runs TraditionalEmvManager's confirm calls against a local RestApiServer and checks both what
 * the server recorded and what was handed back to the reader. manager builds an AuthRequest whose
 * callback appends each payload for the reader to toReader. It answers with a TransactionResult
 * whose second field ends in the list size, so an uploaded value shows which reader call produced
 * it. authData pulls emv_auth_data out of a charge, refund or attempt for a given payment method
 * type. Each test creates intents on the server, runs the manager, then inspects server.objects,
 * server.charges and server.requests.
 */
package com.stripe.core.transaction.payment

import com.stripe.core.currency.Amount
import com.stripe.core.hardware.emv.AuthRequest
import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.hardware.emv.TransactionResult.Result
import com.stripe.core.restclient.RestClient
import com.stripe.core.restclient.RestResponse
import com.stripe.core.transaction.AuthenticatedRestClient
import com.stripe.proto.model.rest.UserAgent
import com.stripe.stubs.restapi.Json
import com.stripe.stubs.restapi.RestApiServer
import com.stripe.stubs.restapi.createConnectionToken
import kotlinx.coroutines.CompletableDeferred
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TraditionalEmvManagerTest {
    private val server = RestApiServer()
    private val token = server.createConnectionToken()["secret"] as String
    /**
     * Every request is authenticated with the token the server issued above.
     */
    private val client = AuthenticatedRestClient(RestClient(OkHttpClient(), server.baseUrl), UserAgent()) { token }

    /** What the reader was handed, in order. */
    private val toReader = mutableListOf<String>()

    @After
    fun close() = server.close()

    /**
     * Defaults to an approved reader answer and the card_present source; refunds pass
     * interac_present.
     */
    private fun manager(card: String, type: InterfaceType, answer: Result = Result.APPROVED, source: String = "card_present") =
        TraditionalEmvManager(
            AuthRequest(card, type, "sale", source) { data ->
                toReader += data
                // The second field is 9F27 followed by the count of reader calls so far, so the
                // first call yields 9F271.
                CompletableDeferred(TransactionResult(answer, "9F27${toReader.size}"))
            }
        )

    @Suppress("UNCHECKED_CAST")
    private fun authData(obj: Json?, type: String = "card_present") =
        ((obj!!["payment_method_details"] as Json)[type] as Json)["emv_auth_data"] as String

    /**
     * Creates a payment intent for 1500 usd and returns its id.
     */
    private fun newIntent() = server.createPaymentIntent(1500, "usd")["id"] as String

    @Test
    fun confirmPaymentMethodSendsAuthDataAndUploadsSecondGenerationForContact() {
        val id = newIntent()
        val result = manager("5A08AAAA", InterfaceType.CONTACT).confirmPaymentMethod(client, id)

        val charge = server.charges(server.objects[id]!!).single()
        assertTrue(authData(charge).startsWith("8A023030"))
        // The reader received exactly the auth data the charge holds, once.
        assertEquals(listOf(authData(charge)), toReader)
        assertEquals(true, charge["second_generation_success"])
        // The approved reader answer from the first call, 9F271, is uploaded as second generation
        // data and marked successful.
        assertEquals("9F271", charge["emv_sca_data"])
        assertNull(charge["rejection_reason"])
        assertTrue(result is RestResponse.Success)
    }

    @Test
    fun contactRejectionReasonsAndContactlessSkipsUpload() {
        val removed = newIntent()
        // Card removal and device failure are reader answers that map to the different rejection
        // reasons card_absent and card_rejected.
        manager("5A08BBBB", InterfaceType.CONTACT, Result.ICC_CARD_REMOVED).confirmPaymentMethod(client, removed)
        val failed = newIntent()
        manager("5A08CCCC", InterfaceType.CONTACT, Result.DEVICE_FAILURE).confirmPaymentMethod(client, failed)
        val tapped = newIntent()
        val result = manager("5A08DDDD", InterfaceType.CONTACTLESS).confirmPaymentMethod(client, tapped)

        assertEquals("card_absent", server.charges(server.objects[removed]!!).single()["rejection_reason"])
        // A card_absent rejection returns the intent to requires_payment_method.
        assertEquals("requires_payment_method", server.objects[removed]!!["status"])
        assertEquals("card_rejected", server.charges(server.objects[failed]!!).single()["rejection_reason"])
        assertTrue(result is RestResponse.Success)
        assertEquals("succeeded", server.objects[tapped]!!["status"])
        // The two contact confirmations each upload second generation data; the contactless one
        // does not, so there are two such requests in all.
        assertEquals(2, server.requests.count { it.endsWith("emv_second_generation_data") })
    }

    @Test
    fun declinesAndServerErrorsTellTheReader() {
        // The keys EEEE and FFFF match the cards 5A08EEEE and 5A08FFFF used below.
        server.declinedCards["EEEE"] = "card_declined"
        server.declinedCards["FFFF"] = "online_or_offline_pin_required"
        val declined = newIntent()
        val result = manager("5A08EEEE", InterfaceType.CONTACT).confirmPaymentMethod(client, declined)
        val pin = newIntent()
        manager("5A08FFFF", InterfaceType.CONTACT).confirmPaymentMethod(client, pin)
        // Confirming an id the server does not know still hands the reader a payload, the third
        // entry of toReader.
        manager("5A08AAAA", InterfaceType.CONTACT).confirmPaymentMethod(client, "pi_missing")

        val declinedData = authData(server.charges(server.objects[declined]!!).single())
        val pinData = authData(server.charges(server.objects[pin]!!).single())
        assertTrue(declinedData.startsWith("8A023035") && pinData.startsWith("8A023535"))
        assertEquals(listOf(declinedData, pinData, "8A025A33"), toReader)
        // The decline reaches the caller as a 402 ServerError carrying the card_declined code.
        assertEquals(402, (result as RestResponse.ServerError).statusCode)
        assertEquals("card_declined", result.response.error?.code)
        // No second generation data is uploaded after a decline or an error.
        assertTrue(server.requests.none { it.endsWith("emv_second_generation_data") })
        // Empty card data makes the call return null.
        assertNull(manager("", InterfaceType.CONTACT).confirmPaymentMethod(client, declined))
    }

    @Test
    fun confirmInteracRefundSendsRefundAuthDataAndUploadsForContact() {
        val id = newIntent()
        // A contactless Interac payment first creates the charge to refund; toReader is cleared
        // below so that only refund payloads are checked.
        manager("5A08ABCD", InterfaceType.CONTACTLESS, source = "interac_present").confirmPaymentMethod(client, id)
        val charge = server.charges(server.objects[id]!!).single()
        toReader.clear()

        val refunds = manager("5A08ABCD", InterfaceType.CONTACT, source = "interac_present")
        // Refunds 500 of the 1500 charged, with the second flag true, which the refund records as
        // refund_application_fee.
        val result = refunds.confirmInteracRefund(client, charge["id"] as String, Amount(500, "CAD"), false, true, "")
        // 5000 is more than the 1500 charged, so the server answers 400.
        val tooMuch = refunds.confirmInteracRefund(client, charge["id"] as String, Amount(5000, "CAD"), false, false, "")

        val refund = server.objects[(result as RestResponse.Success).response.id]!!
        assertEquals(500L, refund["amount"])
        assertEquals(true, refund["refund_application_fee"])
        assertEquals(true, refund["second_generation_success"])
        assertEquals(500L, charge["amount_refunded"])
        // The reader gets the refund's auth data, then the fixed payload after the failed
        // over-refund.
        assertEquals(listOf(authData(refund, "interac_present"), "8A025A33"), toReader)
        assertEquals(400, (tooMuch as RestResponse.ServerError).statusCode)
    }

    @Test
    fun confirmSetupIntentSendsAttemptAuthDataOrDecline() {
        val id = server.createSetupIntent()["id"] as String
        server.declinedCards["0000"] = "card_declined"
        val declinedId = server.createSetupIntent()["id"] as String

        val result = manager("5A081111", InterfaceType.CONTACT).confirmSetupIntent(client, id)
        // This setup intent's card, 5A080000, matches the declined key 0000.
        val declined = manager("5A080000", InterfaceType.CONTACT).confirmSetupIntent(client, declinedId)

        assertTrue(result is RestResponse.Success && declined is RestResponse.ServerError)
        // A declined attempt still carries auth data, longer than its first 8 characters.
        val declinedData = authData(server.objects[declinedId]!!["latest_attempt"] as Json)
        assertTrue(declinedData.startsWith("8A023035") && declinedData.length > 8)
        assertEquals(listOf(authData(server.objects[id]!!["latest_attempt"] as Json), declinedData), toReader)
        // Only the setup intent confirmed with the approved card reaches succeeded.
        assertEquals("succeeded", server.objects[id]!!["status"])
    }
}
