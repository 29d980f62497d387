/*
 * Forwards every ResourceRepository call to whichever of two lazily built repositories
 * setResourceRepository last chose, starting with direct. The choice is read at each call, so a
 * switch affects only calls made after it. A Lazy's repository is created only when a call first
 * reaches it.
 */
package com.stripe.stripeterminal.resourcerepository

import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import dagger.Lazy

/**
 * The repository for the readers the last discovery looked for: real internet and handoff readers
 * go through the reader, every other kind (simulated ones too) straight to the REST API.
 */
internal class ProxyResourceRepository(
    private val direct: Lazy<out ResourceRepository>,
    private val remote: Lazy<out ResourceRepository>
) : ResourceRepository {
    /**
     * Volatile so a choice made on one thread is seen by calls on another; it holds the Lazy
     * rather than the repository, so nothing is built until get().
     */
    @Volatile
    private var repository: Lazy<out ResourceRepository> = direct

    fun setResourceRepository(config: DiscoveryConfiguration) {
        // Example: INTERNET or HANDOFF with isSimulated false picks remote; the same methods when
        // simulated, or any other discovery method, pick direct.
        val throughReader = !config.isSimulated &&
            (config.discoveryMethod == DiscoveryMethod.INTERNET || config.discoveryMethod == DiscoveryMethod.HANDOFF)
        repository = if (throughReader) remote else direct
    }

    override fun activateReader(reader: Reader, connectionToken: String, config: ConnectionConfiguration) =
        repository.get().activateReader(reader, connectionToken, config)

    override fun createPaymentIntent(params: PaymentIntentParameters) = repository.get().createPaymentIntent(params)

    override fun createSetupIntent(params: SetupIntentParameters) = repository.get().createSetupIntent(params)

    /**
     * Passes the functions through uncalled, so the chosen repository decides when the payment is
     * read and whether recollect runs.
     */
    override fun processPayment(
        intent: PaymentIntent,
        paymentCollectable: () -> EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollect: () -> PaymentMethodData,
        recollectionHandler: Boolean
    ) = repository.get().processPayment(intent, paymentCollectable, authResponseHandler, recollect, recollectionHandler)

    override fun confirmSetupIntent(
        intent: SetupIntent,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler,
        recollectionHandler: Boolean
    ) = repository.get().confirmSetupIntent(intent, paymentCollectable, authResponseHandler, recollectionHandler)

    override fun processRefund(
        refundParameters: RefundParameters,
        paymentCollectable: EmvPayment,
        authResponseHandler: AuthResponseHandler
    ) = repository.get().processRefund(refundParameters, paymentCollectable, authResponseHandler)

    override fun createCardPaymentMethod(params: ReadReusableCardParameters, paymentMethodData: PaymentMethodData) =
        repository.get().createCardPaymentMethod(params, paymentMethodData)
}
