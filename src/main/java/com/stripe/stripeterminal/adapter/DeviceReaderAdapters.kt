package com.stripe.stripeterminal.adapter

import android.content.Context
import com.stripe.core.currency.Amount
import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.transaction.payment.EmvPayment
import com.stripe.stripeterminal.SessionTokenManager
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.PaymentMethodCollectionType
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.ApplicationInformation
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.stripeterminal.makers.DeviceTypeMaker
import com.stripe.stubs.device.BuiltInReader
import com.stripe.stubs.device.CardReaderDevice
import com.stripe.stubs.device.ContactlessKernel
import java.util.Currency
import kotlinx.coroutines.CompletableDeferred

/**
 * A reader that is part of this device, whose [device] reads the card presented to it through
 * [interfaceType]. Discovery reports the one [reader]; a collect waits for a card and keeps its EMV
 * data until the issuer's answer reached the card. TerminalSession registers the connection. The
 * reader has no display and no software of its own.
 */
internal abstract class DeviceReaderAdapter(private val interfaceType: InterfaceType) : Adapter {
    protected abstract val device: CardReaderDevice

    /** This device's reader; fails with UNSUPPORTED_OPERATION where it has none. */
    protected abstract fun reader(): Reader

    /** The card read last, until the issuer's answer reached it. */
    @Volatile
    private var payment: EmvPayment? = null

    override val immediateRecollectForSca = false

    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) =
        listener.onUpdateDiscoveredReaders(listOf(reader()))

    override fun cancelDiscoverReaders(stopOnly: Boolean) {}

    override fun connectReader(reader: Reader, config: ConnectionConfiguration) = reader

    override fun disconnectReader() {
        payment = null
    }

    override fun collectPaymentMethod(collectionType: PaymentMethodCollectionType) = when (collectionType) {
        is PaymentMethodCollectionType.Sale -> read("sale", collectionType.amount)
        is PaymentMethodCollectionType.StrongCustomerAuthentication -> read("sale", collectionType.amount)
        is PaymentMethodCollectionType.Refund -> read("refund", collectionType.amount)
        is PaymentMethodCollectionType.SetupIntent -> read("setup", NO_AMOUNT)
    }

    override fun readReusableCard() = read("reusable", NO_AMOUNT).copy(emvPayment = payment)

    private fun read(type: String, amount: Amount): PaymentMethodData {
        // The kernel takes the currency's ISO 4217 number.
        val currency = "%04d".format(Currency.getInstance(amount.currency.uppercase()).numericCode)
        val tlv = device.read(amount.value, currency, type, System.currentTimeMillis())
            ?: throw TerminalException(TerminalErrorCode.CANCELED, "Card collection was canceled")
        payment = EmvPayment(tlv, interfaceType, type, if (type == "refund") "interac_present" else "card_present")
        return PaymentMethodData()
    }

    override fun cancelCollectPaymentMethod() = device.cancel()

    override fun collectiblePayment() = payment ?: EmvPayment("", interfaceType, "", "card_present")

    /** The card approves or refuses the issuer's answer at once. */
    override fun handleAuthResponse(tlvBlob: String): CompletableDeferred<TransactionResult> {
        payment ?: throw TerminalException(TerminalErrorCode.UNEXPECTED_OPERATION, "No card is waiting for an answer")
        payment = null
        val (approved, answer) = device.answer(tlvBlob)
        return CompletableDeferred(
            TransactionResult(
                if (approved) TransactionResult.Result.APPROVED else TransactionResult.Result.DEVICE_FAILURE,
                answer
            )
        )
    }

    override fun checkForUpdate(includeOptional: Boolean): ReaderSoftwareUpdate? = null

    override fun installUpdate(update: ReaderSoftwareUpdate) = lacks("software of its own to update")

    override fun cancelInstallUpdate() {}

    override fun setReaderDisplay(cart: Cart) = lacks("display of its own")

    override fun clearReaderDisplay() = lacks("display of its own")

    private fun lacks(what: String): Nothing =
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "This device's reader has no $what")

    private companion object {
        val NO_AMOUNT = Amount(0, "usd")
    }
}

/**
 * The local mobile reader: this device, reading cards tapped on it through the contactless kernel
 * [cotsAdapter]. Discovery finds it when it has NFC turned on.
 */
internal class CotsProxyAdapter(
    @Suppress("unused") private val statusManager: TerminalStatusManager,
    @Suppress("unused") private val sessionTokenManager: SessionTokenManager,
    private val cotsAdapter: Any,
    private val applicationInformation: ApplicationInformation,
    @Suppress("unused") private val apiClient: ApiClient
) : DeviceReaderAdapter(InterfaceType.CONTACTLESS) {
    override val device get() = cotsAdapter as ContactlessKernel

    override fun reader(): Reader {
        if (!device.isSupported) {
            throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "This device can't read contactless cards")
        }
        return Reader(DeviceType.COTS_DEVICE, id = applicationInformation.deviceUuid)
    }
}

/**
 * The reader built into this device, which the device offers as a system service of [context]; it
 * reads inserted cards, and its kind is told by its serial number.
 */
internal class EmbeddedAdapter(private val context: Context) : DeviceReaderAdapter(InterfaceType.CONTACT) {
    override val device
        get() = context.getSystemService(BuiltInReader.SERVICE) as? BuiltInReader ?: throw TerminalException(
            TerminalErrorCode.UNSUPPORTED_OPERATION,
            "This device has no built-in reader"
        )

    override fun reader() = device.let { Reader(DeviceTypeMaker.fromSerial(it.serialNumber), id = it.serialNumber) }
}
