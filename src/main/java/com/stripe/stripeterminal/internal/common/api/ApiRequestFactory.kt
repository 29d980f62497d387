package com.stripe.stripeterminal.internal.common.api

import android.content.Context
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.internal.common.LocationHandler
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import javax.inject.Inject
import javax.inject.Singleton

/** The paths and form fields of the REST calls ApiClient makes. */
@Singleton
internal class ApiRequestFactory @Inject constructor(
    private val context: Context,
    private val appInfo: ApplicationInformation,
    private val locationHandler: LocationHandler,
    private val statusManager: TerminalStatusManager
) {
    fun createPaymentIntent(params: PaymentIntentParameters) = listOf(
        "amount" to params.amount.toString(),
        "currency" to params.currency,
        "payment_method_types[]" to "card_present",
        "metadata[reader]" to statusManager.connectedReader?.id
    )

    fun createSetupIntent() = listOf(
        "payment_method_types[]" to "card_present",
        "metadata[reader]" to statusManager.connectedReader?.id
    )

    /** A card-present payment method made from the [card] a reader read. */
    fun createCardPresentPaymentMethod(card: EmvPayment?) = listOf(
        "type" to "card_present",
        "card_present[emv_data]" to card?.tlvBlob,
        "metadata[reader]" to statusManager.connectedReader?.id
    )

    /** Who asks to activate [reader] (this app on this device) and where it stands. */
    fun activateReader(reader: Reader, connectionToken: String, config: ConnectionConfiguration): List<Pair<String, String?>> {
        val position = locationHandler.lastKnownLocation()
        return listOf(
            "pos_connection_token" to connectionToken,
            "reader_serial" to reader.id,
            "device_type" to reader.deviceType.name,
            "location" to config.locationId,
            "pos_device_id" to appInfo.deviceUuid,
            "pos_app_id" to context.packageName,
            "pos_app_version" to appInfo.appVersion,
            "sdk_version" to appInfo.clientVersion,
            "latitude" to position?.latitude?.toString(),
            "longitude" to position?.longitude?.toString()
        )
    }

    /** An intent's client secret is its id followed by "_secret_" and the secret proper. */
    fun intentId(clientSecret: String) = clientSecret.substringBefore("_secret_")
}
