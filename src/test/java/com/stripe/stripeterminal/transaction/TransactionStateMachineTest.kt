/*
 * Drives one machine through a whole reader session, one input per update: an abandoned discovery,
 * a connection that reads reader info, a payment with an application selection, an update check
 * whose install is cancelled, and a disconnect. It then compares the full lists of states entered
 * and calls made, and checks the logged moves and the payment handler's log output.
 */
package com.stripe.stripeterminal.transaction

import android.bluetooth.BluetoothAdapter
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.hardware.emv.Confirmation
import com.stripe.core.transaction.Summary
import com.stripe.core.transaction.Transaction
import com.stripe.readerconnection.ConnectionState
import com.stripe.readerconnection.ConnectionSummary
import com.stripe.readerupdate.UpdateState
import com.stripe.readerupdate.UpdateSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.stripe.stripeterminal.transaction.TransactionState as S

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TransactionStateMachineTest {

    @Test
    fun `a reader session runs through the states as the data arrives`() {
        val rig = Rig()
        val m = rig.machine
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        fun connection(state: ConnectionState) = ConnectionSummary(state, device)
        // Every source starts idle, which gives the first logged move, "null -> EMPTY", a move the
        // expected state list leaves out.
        m.update(Summary(), ConnectionSummary(ConnectionState.NONE), UpdateSummary(UpdateState.NONE))

        // Discovery with prefix CHB calls "discover [CHB]"; falling back to NONE cancels it,
        // through CANCELLED to EMPTY.
        m.update(connectionSummary = ConnectionSummary(ConnectionState.DISCOVERING, discoverPrefixes = listOf("CHB")))
        m.update(connectionSummary = ConnectionSummary(ConnectionState.NONE))
        // Connecting calls connect with the device's address and fetching info reads the reader;
        // the CONNECTED and NONE updates bring the machine back to EMPTY without a call.
        m.update(connectionSummary = connection(ConnectionState.CONNECTING))
        m.update(connectionSummary = connection(ConnectionState.FETCHING_INFO))
        m.update(connectionSummary = connection(ConnectionState.CONNECTED))
        m.update(connectionSummary = connection(ConnectionState.NONE))

        val payment = Summary(Transaction.Type.PAYMENT_METHOD, ReaderConfiguration(1500, "usd"))
        m.update(summary = payment)
        // A processing card moves COLLECT to PAYMENT_PROCESSING; an application selection
        // confirmation detours to APPLICATION_SELECTION, and clearing it returns.
        m.update(cardStatus = CardStatus.CARD_PROCESSING)
        m.update(summary = payment.copy(confirmation = Confirmation.ApplicationSelection))
        m.update(summary = payment)
        // The payment with an idle card completes and reports "paymentComplete hasPayment=true";
        // the empty summary then leads to REMOVE, and NO_CARD to EMPTY.
        m.update(summary = payment.copy(hasPayment = true), cardStatus = CardStatus.CARD_IDLE)
        m.update(summary = Summary())
        m.update(cardStatus = CardStatus.NO_CARD)

        // The check calls checkConfiguration and checkFirmware; installing calls install, and NONE
        // mid-install cancels it.
        m.update(updateSummary = UpdateSummary(UpdateState.CHECKING_FOR_UPDATE))
        m.update(updateSummary = UpdateSummary(UpdateState.INSTALLING_UPDATE))
        m.update(updateSummary = UpdateSummary(UpdateState.NONE))

        // DISCONNECTING calls disconnect with the address; NONE then passes through CANCELLED to
        // EMPTY.
        m.update(connectionSummary = connection(ConnectionState.DISCONNECTING))
        m.update(connectionSummary = connection(ConnectionState.NONE))

        assertEquals(
            listOf(
                S.DISCOVER, S.CANCELLED, S.EMPTY,
                S.CONNECT, S.READER_INFO, S.EMPTY,
                S.COLLECT, S.PAYMENT_PROCESSING, S.APPLICATION_SELECTION, S.PAYMENT_PROCESSING,
                S.PAYMENT_COMPLETE, S.REMOVE, S.EMPTY,
                S.CHECK_FOR_UPDATE, S.INSTALL_UPDATES, S.CANCELLED, S.EMPTY,
                S.DISCONNECT, S.CANCELLED, S.EMPTY
            ),
            rig.states
        )
        assertEquals(
            listOf(
                "discover [CHB]", "discovery.cancel",
                "connect 00:11:22:33:44:55", "readReaderInfo",
                "enable ReaderConfiguration(amount=1500, currency=usd, type=PAYMENT_METHOD, pinRequired=false)", "paymentComplete hasPayment=true",
                "checkConfiguration", "checkFirmware", "install", "install.cancel",
                "disconnect 00:11:22:33:44:55"
            ),
            rig.calls
        )
        // Both logger forms write what they say, under the caller's tag.
        assertEquals("null -> EMPTY: null", rig.moves().first())
        assertTrue("PAYMENT_PROCESSING -> PAYMENT_COMPLETE: Collected successfully" in rig.moves())
        // distinct collapses repeats, so the waiting message may appear several times, but nothing
        // else is logged under this tag.
        assertEquals(
            listOf("Waiting for card to finish processing"),
            ShadowLog.getLogsForTag("PaymentProcessingHandler").map { it.msg }.distinct()
        )
    }
}
