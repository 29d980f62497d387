/*
 * Keeps the connection status, payment status and connected reader in one place and turns each
 * state change into a callback. Status changes go through two private setters that store the new
 * value and call the TerminalListener only when it differs from the stored one, so repeated calls
 * stay silent. Reader callbacks go to whichever ProxyReaderListener was set last and are dropped
 * while none is set. disconnected() clears both the reader and that listener, so a new connection
 * needs setReaderListener again before its reader events reach the app.
 */
package com.stripe.stripeterminal.internal.common

import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderInputOptions
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.callable.ProxyReaderListener
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the connection and payment status and the connected reader, telling the app's
 * TerminalListener of each change and the reader listener of update progress and of what the
 * reader reports during a collect.
 */
@Singleton
internal class TerminalStatusManager @Inject constructor(private val terminalListener: TerminalListener) {
    @Volatile
    var connectionStatus = ConnectionStatus.NOT_CONNECTED
        private set

    @Volatile
    var paymentStatus = PaymentStatus.NOT_READY
        private set

    /**
     * ApiRequestFactory and RemoteReaderRequestContextProvider read this to tag requests with the
     * reader's id and session token. It is null while no reader is connected.
     */
    @Volatile
    var connectedReader: Reader? = null
        private set

    @Volatile
    private var readerListener: ProxyReaderListener? = null

    /**
     * This and connected() change only the connection status; the payment status stays as it was
     * until readyForPayment or another payment setter is called.
     */
    fun connecting() = setConnectionStatus(ConnectionStatus.CONNECTING)

    /** TerminalSession (and before it some adapters) calls this once a reader is connected; it is then the connected one. */
    fun connected(reader: Reader) {
        connectedReader = reader
        setConnectionStatus(ConnectionStatus.CONNECTED)
    }

    /**
     * Connection status drops to NOT_CONNECTED before payment status drops to NOT_READY, so the
     * listener hears the two changes in that order, each at most once.
     */
    fun disconnected() {
        connectedReader = null
        readerListener = null
        setConnectionStatus(ConnectionStatus.NOT_CONNECTED)
        setPaymentStatus(PaymentStatus.NOT_READY)
    }

    fun setReaderListener(listener: ProxyReaderListener) {
        readerListener = listener
    }

    fun readyForPayment() = setPaymentStatus(PaymentStatus.READY)

    fun waitForInput() = setPaymentStatus(PaymentStatus.WAITING_FOR_INPUT)

    fun processing() = setPaymentStatus(PaymentStatus.PROCESSING)

    /** A payment flow ends ready for the next one while a reader is connected. */
    fun endPaymentFlow() = setPaymentStatus(
        if (connectionStatus == ConnectionStatus.CONNECTED) PaymentStatus.READY else PaymentStatus.NOT_READY
    )

    /**
     * Each reader callback from here down does nothing while no listener is set, for example for
     * update reports sent before setReaderListener or after disconnected().
     */
    fun reportUpdateAvailable(update: ReaderSoftwareUpdate) {
        readerListener?.onReportAvailableUpdate(update)
    }

    fun startInstallingUpdate(update: ReaderSoftwareUpdate, cancelable: Cancelable) {
        readerListener?.onStartInstallingUpdate(update, cancelable)
    }

    fun reportUpdateProgress(progress: Float) {
        readerListener?.onReportReaderSoftwareUpdateProgress(progress)
    }

    fun finishInstallingUpdate(update: ReaderSoftwareUpdate?, e: TerminalException? = null) {
        readerListener?.onFinishInstallingUpdate(update, e)
    }

    fun requestReaderInput(options: ReaderInputOptions) {
        readerListener?.onRequestReaderInput(options)
    }

    fun requestReaderDisplayMessage(message: ReaderDisplayMessage) {
        readerListener?.onRequestReaderDisplayMessage(message)
    }

    fun reportReaderEvent(event: ReaderEvent) {
        readerListener?.onReportReaderEvent(event)
    }

    fun reportLowBatteryWarning() {
        readerListener?.onReportLowBatteryWarning()
    }

    /**
     * Comparing before assigning keeps duplicates out: calling connecting() twice in a row
     * notifies the listener once.
     */
    private fun setConnectionStatus(status: ConnectionStatus) {
        if (connectionStatus != status) {
            connectionStatus = status
            terminalListener.onConnectionStatusChange(status)
        }
    }

    private fun setPaymentStatus(status: PaymentStatus) {
        if (paymentStatus != status) {
            paymentStatus = status
            terminalListener.onPaymentStatusChange(status)
        }
    }
}
