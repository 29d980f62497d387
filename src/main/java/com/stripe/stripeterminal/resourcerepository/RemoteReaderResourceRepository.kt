package com.stripe.stripeterminal.resourcerepository

import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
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
 * Intents and refunds made through an internet or handoff reader. Until that path is written each
 * call fails with UNSUPPORTED_OPERATION.
 */
@Singleton
internal class RemoteReaderResourceRepository @Inject constructor(
    val remoteReaderController: ProxyRemoteReaderController,
    val statusManager: TerminalStatusManager
) : ResourceRepository {
    private fun unsupported(): Nothing =
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Internet readers are not supported yet")

    override fun activateReader(reader: Reader, connectionToken: String, config: ConnectionConfiguration) = unsupported()

    override fun createPaymentIntent(params: PaymentIntentParameters) = unsupported()

    override fun createSetupIntent(params: SetupIntentParameters) = unsupported()

    override fun processPayment(
        intent: PaymentIntent,
        paymentCollectable: () -> EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollect: () -> PaymentMethodData,
        recollectionHandler: Boolean
    ) = unsupported()

    override fun confirmSetupIntent(
        intent: SetupIntent,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollectionHandler: Boolean
    ) = unsupported()

    override fun processRefund(
        refundParameters: RefundParameters,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler
    ) = unsupported()

    override fun createCardPaymentMethod(params: ReadReusableCardParameters, paymentMethodData: PaymentMethodData) =
        unsupported()
}
