package com.stripe.stripeterminal.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import com.stripe.stripeterminal.SessionTokenManager
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.models.ApplicationInformation

/**
 * The local mobile reader: this device's own contactless (NFC) reader, read by the kernel
 * [cotsAdapter]. Discovery finds this device when it has NFC turned on, and connecting makes it
 * the reader; reading a card needs the contactless kernel, which this SDK doesn't have, so the
 * card calls fail as UnsupportedAdapter's do.
 */
internal class CotsProxyAdapter(
    private val statusManager: TerminalStatusManager,
    @Suppress("unused") private val sessionTokenManager: SessionTokenManager,
    private val cotsAdapter: Any,
    private val applicationInformation: ApplicationInformation,
    @Suppress("unused") private val apiClient: ApiClient
) : UnsupportedAdapter("Local mobile") {
    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) {
        if (!(cotsAdapter as CotsAdapter).isSupported) {
            throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "This device can't read contactless cards")
        }
        listener.onUpdateDiscoveredReaders(listOf(Reader(DeviceType.COTS_DEVICE, id = applicationInformation.deviceUuid)))
    }

    override fun connectReader(reader: Reader, config: ConnectionConfiguration): Reader {
        statusManager.connected(reader)
        return reader
    }

    override fun disconnectReader() = statusManager.disconnected()
}

/** The kernel of the local mobile reader, over this device's NFC adapter. */
internal class CotsAdapter(private val context: Context) {
    /** Whether this device has an NFC reader that is turned on. */
    val isSupported: Boolean
        get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC) &&
            NfcAdapter.getDefaultAdapter(context)?.isEnabled == true
}

/**
 * The reader this device is built into. This SDK drives no built-in reader, so discovery fails,
 * and every other call fails as UnsupportedAdapter's do.
 */
internal class EmbeddedAdapter(@Suppress("unused") private val context: Context) : UnsupportedAdapter("Embedded") {
    override fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener) =
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "This device has no built-in reader this SDK drives")
}
