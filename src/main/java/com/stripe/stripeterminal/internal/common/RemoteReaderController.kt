package com.stripe.stripeterminal.internal.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.internal.common.api.ActivateReaderResponse
import com.stripe.stripeterminal.internal.models.PaymentMethodData

/**
 * Talks to a reader that reads cards and confirms payments itself. Each call blocks until the
 * reader answers and fails with TerminalException.
 */
internal interface RemoteReaderController {
    fun discoverReaders(config: DiscoveryConfiguration, connectionToken: String): List<Reader>

    /** Makes [reader] the one the other calls go to. */
    fun connectReader(reader: Reader)

    fun activateReader(connectionToken: String, config: ConnectionConfiguration): ActivateReaderResponse

    fun disconnectReader()

    fun createPaymentIntent(params: PaymentIntentParameters): PaymentIntent

    fun createSetupIntent(params: SetupIntentParameters): SetupIntent

    /** Waits for the reader to read a card; the reader keeps it for the confirm that follows. */
    fun collectPaymentMethod(collectionType: PaymentMethodCollectionType): PaymentMethodData

    /** Stops a collect in progress, which then fails with CANCELED. */
    fun cancelCollectPaymentMethod()

    fun confirmPayment(intent: PaymentIntent): PaymentIntent

    fun confirmSetupIntent(intent: SetupIntent): SetupIntent

    fun confirmInteracRefund(params: RefundParameters): Refund

    fun setReaderDisplay(cart: Cart)

    fun clearReaderDisplay()
}

/** Knows the app's activity in the foreground, which a handoff reader returns to. */
internal class CurrentActivityTracker : Application.ActivityLifecycleCallbacks {
    @Volatile
    var currentActivity: Activity? = null
        private set

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
