package com.stripe.stripeterminal

import android.Manifest
import android.app.Application
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import com.stripe.stripeterminal.external.callable.BluetoothReaderListener
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.LocationListCallback
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.PaymentMethodCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.RefundCallback
import com.stripe.stripeterminal.external.callable.SetupIntentCallback
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryMethod
import com.stripe.stripeterminal.external.models.Location
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentMethod
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stubs.restapi.RestApiServer
import com.stripe.stubs.restapi.createLocation
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Any callback the SDK takes; [get] waits for its answer and throws the TerminalException it failed with. */
class Done : Callback, PaymentIntentCallback, SetupIntentCallback, ReaderCallback, RefundCallback,
    PaymentMethodCallback, LocationListCallback {
    private val answer = CompletableFuture<Any?>()
    override fun onSuccess() { answer.complete(Unit) }
    override fun onSuccess(intent: PaymentIntent) { answer.complete(intent) }
    override fun onSuccess(intent: SetupIntent) { answer.complete(intent) }
    override fun onSuccess(reader: Reader) { answer.complete(reader) }
    override fun onSuccess(refund: Refund) { answer.complete(refund) }
    override fun onSuccess(paymentMethod: PaymentMethod) { answer.complete(paymentMethod) }
    override fun onSuccess(locations: List<Location>, hasMore: Boolean) { answer.complete(locations) }
    override fun onFailure(e: TerminalException) { answer.completeExceptionally(e) }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T = try {
        answer.get(10, TimeUnit.SECONDS) as T
    } catch (e: ExecutionException) {
        throw e.cause!!
    }

    /** The error code this call failed with. */
    fun error(): TerminalException.TerminalErrorCode = try {
        get<Any?>()
        throw AssertionError("succeeded")
    } catch (e: TerminalException) {
        e.errorCode
    }
}

/**
 * The SDK started as an app starts it, against the REST stand-in, with location allowed. It
 * records the payment statuses and reader events it hears; [firstReader] discovers the simulated
 * Bluetooth readers and connects the first.
 */
class Sdk {
    val server = RestApiServer()
    val location = server.createLocation("Simulated store")
    val paymentStatuses = LinkedBlockingQueue<PaymentStatus>()
    val readerEvents = LinkedBlockingQueue<String>()

    /** Runs on the SDK's thread at each payment status, before the operation that set it goes on. */
    @Volatile
    var onPaymentStatus: (PaymentStatus) -> Unit = {}
    private val http = OkHttpClient()

    /** The app's backend: it gets connection tokens from the API. */
    private val tokenProvider = object : ConnectionTokenProvider {
        override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
            val request = Request.Builder().url(server.baseUrl + "/v1/terminal/connection_tokens")
                .post(FormBody.Builder().build()).build()
            val body = http.newCall(request).execute().use { it.body!!.string() }
            callback.onSuccess(Regex("\"secret\":\"([^\"]+)\"").find(body)!!.groupValues[1])
        }
    }

    val readerListener = object : BluetoothReaderListener {
        override fun onReportAvailableUpdate(update: ReaderSoftwareUpdate) { readerEvents += "available ${update.version}" }
        override fun onStartInstallingUpdate(update: ReaderSoftwareUpdate, cancelable: Cancelable?) { readerEvents += "installing ${update.version}" }
        override fun onFinishInstallingUpdate(update: ReaderSoftwareUpdate?, e: TerminalException?) {
            readerEvents += "installed ${update?.version} ${e?.errorCode ?: "ok"}"
        }
    }

    val terminal: Terminal

    init {
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        System.setProperty("terminal.mainland.url", server.baseUrl)
        terminal = Terminal.start(app, tokenProvider, object : TerminalListener {
            override fun onPaymentStatusChange(status: PaymentStatus) { paymentStatuses += status; onPaymentStatus(status) }
        })
    }

    /** Discovers readers (the simulated Bluetooth ones by default); returns the first list found with the discovery's own callback. */
    fun discover(config: DiscoveryConfiguration = DiscoveryConfiguration(DiscoveryMethod.BLUETOOTH_SCAN, isSimulated = true)): Pair<List<Reader>, Done> {
        val found = CompletableFuture<List<Reader>>()
        val done = Done()
        terminal.discoverReaders(
            config,
            object : DiscoveryListener {
                override fun onUpdateDiscoveredReaders(readers: List<Reader>) { found.complete(readers) }
            },
            done
        )
        return found.get(10, TimeUnit.SECONDS) to done
    }

    fun connect(reader: Reader): Reader = Done().also {
        terminal.connectReader(reader, ConnectionConfiguration(location["id"] as String), it, readerListener)
    }.get()

    fun firstReader(): Reader = connect(discover().first.first())

    fun close() = server.close()
}
