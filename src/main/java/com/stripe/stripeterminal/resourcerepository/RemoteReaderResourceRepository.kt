/*
 * Implements ResourceRepository by handing each operation to ProxyRemoteReaderController. The
 * confirm and refund calls first pass requireReader, then give the controller only the intent or
 * refund parameters. Creating intents and activating do no connection check, and reusable card
 * payment methods are refused with UNSUPPORTED_OPERATION.
 */
package com.stripe.stripeterminal.resourcerepository

import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentMethod
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.stripeterminal.remotereadercontrollers.ProxyRemoteReaderController
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Intents and refunds made through an internet or handoff reader: the reader confirms them with
 * the card it read, so the card data and auth handlers the session passes are not needed.
 */
@Singleton
internal class RemoteReaderResourceRepository @Inject constructor(
    private val remoteReaderController: ProxyRemoteReaderController,
    private val statusManager: TerminalStatusManager
) : ResourceRepository {
    override fun activateReader(reader: Reader, connectionToken: String, config: ConnectionConfiguration) =
        remoteReaderController.activateReader(connectionToken, config)

    /**
     * No requireReader check here, unlike the confirm and refund calls.
     */
    override fun createPaymentIntent(params: PaymentIntentParameters) = remoteReaderController.createPaymentIntent(params)

    override fun createSetupIntent(params: SetupIntentParameters) = remoteReaderController.createSetupIntent(params)

    override fun processPayment(
        intent: PaymentIntent,
        paymentCollectable: () -> EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollect: () -> PaymentMethodData,
        recollectionHandler: Boolean
    ): PaymentIntent {
        // Throws NOT_CONNECTED_TO_READER before anything reaches the controller when statusManager
        // has no connected reader.
        requireReader()
        return remoteReaderController.confirmPayment(intent)
    }

    override fun confirmSetupIntent(
        intent: SetupIntent,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollectionHandler: Boolean
    ): SetupIntent {
        requireReader()
        return remoteReaderController.confirmSetupIntent(intent)
    }

    /**
     * The reader from requireReader serves only as the connection check; the controller confirms
     * the refund from refundParameters alone.
     */
    override fun processRefund(
        refundParameters: RefundParameters,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler
    ) = requireReader().let { remoteReaderController.confirmInteracRefund(refundParameters) }

    /**
     * Always throws UNSUPPORTED_OPERATION, whatever the parameters and whether or not a reader is
     * connected.
     */
    override fun createCardPaymentMethod(params: ReadReusableCardParameters, paymentMethodData: PaymentMethodData): PaymentMethod =
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Internet and handoff readers don't read reusable cards")

    /**
     * Returns the connected reader, or throws NOT_CONNECTED_TO_READER when statusManager reports
     * none.
     */
    private fun requireReader(): Reader = statusManager.connectedReader
        ?: throw TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected")
}
