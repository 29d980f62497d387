/*
 * Checks, one rule per test, how the transaction state machine picks its next state: the order of
 * precedence inside PAYMENT_PROCESSING and COLLECT, collecting an extended charge attempt,
 * cancelling once every source is idle, and which of several requests in one update wins. Each
 * test drives a Rig's machine through update calls and compares what it recorded: the states
 * entered, the calls made, and moves written as "FROM -> TO: reason". movesFrom places a fresh rig
 * at a state before a single update, so that update's moves can be read on their own.
 */
package com.stripe.stripeterminal.transaction

import android.bluetooth.BluetoothAdapter
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.emv.CardStatus
import com.stripe.core.hardware.emv.CardStatus.CARD_IDLE
import com.stripe.core.hardware.emv.CardStatus.CARD_NOT_WORKING
import com.stripe.core.hardware.emv.CardStatus.CARD_PROCESSING
import com.stripe.core.hardware.emv.CardStatus.NO_CARD
import com.stripe.core.hardware.emv.Confirmation
import com.stripe.core.transaction.ChargeAttempt
import com.stripe.core.transaction.ChargeAttempt.ExtendedAttempt.Requirement.ONLINE_OR_OFFLINE_PIN_REQUIRED
import com.stripe.core.transaction.Summary
import com.stripe.core.transaction.Transaction
import com.stripe.readerconnection.ConnectionState
import com.stripe.readerconnection.ConnectionSummary
import com.stripe.readerupdate.UpdateState
import com.stripe.readerupdate.UpdateSummary
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.stripe.stripeterminal.transaction.TransactionState as S

/**
 * Robolectric supplies Android classes such as BluetoothAdapter on the JVM, emulating SDK level
 * 35.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TransactionHandlerRulesTest {
    /**
     * Amount 700 in currency "cad"; the extended-attempt test expects the reader to be enabled
     * with exactly this, as "enable $config".
     */
    private val config = ReaderConfiguration(700, "cad")
    /**
     * Each case copies this summary and changes only the fields it tests; unchanged, it carries no
     * payment and no error.
     */
    private val txn = Summary(Transaction.Type.PAYMENT_METHOD, config)

    /** The moves one update makes from [state]; no connection or update summary, so no cancel. */
    private fun movesFrom(state: S, summary: Summary, card: CardStatus) =
        Rig().at(state).apply { machine.update(summary = summary, cardStatus = card) }.moves()

    @Test
    fun `payment processing takes the first of confirmation, card processing, payment, error, card removed`() {
        // Payment and error are both set, so the cases show which of them ranks higher.
        val all = txn.copy(hasPayment = true, error = "declined")
        fun first(summary: Summary, card: CardStatus) = movesFrom(S.PAYMENT_PROCESSING, summary, card).firstOrNull()
        assertEquals("PAYMENT_PROCESSING -> ACCOUNT_SELECTION: Account selection confirmation requested",
            first(all.copy(confirmation = Confirmation.AccountSelection), CARD_PROCESSING))
        assertEquals("PAYMENT_PROCESSING -> LANGUAGE_SELECTION: Language selection confirmation requested",
            first(all.copy(confirmation = Confirmation.LanguageSelection), NO_CARD))
        // A PIN confirmation makes no move, yet it still keeps the payment and error from
        // completing the transaction.
        assertEquals(null, first(all.copy(confirmation = Confirmation.Pin), NO_CARD))
        // A card still processing holds the state although a payment and an error are present.
        assertEquals(null, first(all, CARD_PROCESSING))
        // Once the card is gone the payment outranks the error, so the reason is success, not
        // "declined".
        assertEquals("PAYMENT_PROCESSING -> PAYMENT_COMPLETE: Collected successfully", first(all, NO_CARD))
        assertEquals("PAYMENT_PROCESSING -> PAYMENT_COMPLETE: Failed to collect: declined",
            first(txn.copy(error = "declined"), CARD_IDLE))
        // No payment, no error and no card: the card left before any outcome arrived.
        assertEquals("PAYMENT_PROCESSING -> PAYMENT_COMPLETE: Card removed too soon", first(txn, NO_CARD))
        assertEquals(null, first(txn, CARD_IDLE))
    }

    @Test
    fun `collect takes the first of card processing, bad insert, error, payment`() {
        val all = txn.copy(hasPayment = true, error = "declined")
        // Keeps only the text after the target state, so each assert compares why COLLECT moved;
        // null means no move.
        fun reason(summary: Summary, card: CardStatus) =
            movesFrom(S.COLLECT, summary, card).firstOrNull()?.substringAfter("PAYMENT_PROCESSING: ")
        // With payment and error both set, a processing card still gives the contact reason.
        assertEquals("Contact", reason(all, CARD_PROCESSING))
        assertEquals("Contact - bad insert", reason(all, CARD_NOT_WORKING))
        // An idle card lets the error outrank the payment.
        assertEquals("Transaction error", reason(all, CARD_IDLE))
        // A payment with no card present is taken as swiped or tapped.
        assertEquals("Magstripe or contactless", reason(txn.copy(hasPayment = true), NO_CARD))
        assertEquals(null, reason(txn, CARD_IDLE))
    }

    @Test
    fun `collect enables the reader unless the attempt is extended, which is collected through its summary with its payment present`() {
        val extended = txn.copy(chargeAttempt = ChargeAttempt.ExtendedAttempt("pi_1", ONLINE_OR_OFFLINE_PIN_REQUIRED))
        val rig = Rig()
        // The first update brings the extended attempt with every other source idle; the second
        // adds its payment.
        rig.machine.update(extended, ConnectionSummary(ConnectionState.NONE), UpdateSummary(UpdateState.NONE))
        rig.machine.update(summary = extended.copy(hasPayment = true))
        assertEquals(
            listOf(S.COLLECT, S.CHARGE_ATTEMPT_SUMMARY, S.COLLECT_PAYMENT_PRESENT, S.PAYMENT_PROCESSING, S.PAYMENT_COMPLETE),
            rig.states
        )
        // The whole path expects a single enable call, then the completion report.
        assertEquals(listOf("enable $config", "paymentComplete hasPayment=true"), rig.calls)
    }

    @Test
    fun `every state but EMPTY and REMOVE cancels once all activity stops, stopping what it started`() {
        val none = ConnectionSummary(ConnectionState.NONE)
        for (state in S.values().filter { it != S.CANCELLED }) {
            val rig = Rig().at(state)
            // An empty summary, NONE connection and update states and an idle card make every
            // source idle at once.
            rig.machine.update(Summary(), none, UpdateSummary(UpdateState.NONE), CARD_IDLE)
            // EMPTY goes straight to REMOVE and REMOVE stays put; every other state passes through
            // CANCELLED on its way to REMOVE.
            val expected = when (state) {
                S.EMPTY -> listOf(S.REMOVE)
                S.REMOVE -> listOf()
                else -> listOf(S.CANCELLED, S.REMOVE)
            }
            assertEquals("$state", expected, rig.states)
            // Discovery and install each stop their own work, and the states that work with a
            // connected reader cancel the reader; the remaining states call nothing.
            val stopped = when (state) {
                S.DISCOVER -> listOf("discovery.cancel")
                S.INSTALL_UPDATES -> listOf("install.cancel")
                S.CONNECT, S.READER_INFO, S.COLLECT, S.COLLECT_PAYMENT_PRESENT, S.PAYMENT_PROCESSING,
                S.APPLICATION_SELECTION, S.ACCOUNT_SELECTION, S.LANGUAGE_SELECTION -> listOf("reader.cancel")
                else -> listOf()
            }
            assertEquals("$state", stopped, rig.calls)
        }
        // A transaction in progress, or an update state never reported, is not idle.
        val busy = Rig().at(S.COLLECT).apply { machine.update(txn, none, UpdateSummary(UpdateState.NONE)) }
        val unreported = Rig().at(S.COLLECT).apply { machine.update(Summary(), none) }
        assertEquals(listOf<S>(), busy.states + unreported.states)
    }

    @Test
    fun `of several requests in one update the last wins, and reader info routes a disconnect`() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
        val rig = Rig()
        // One update asks for collecting, discovering and an update check, and reports an idle
        // card; the card status comes last and wins.
        rig.machine.update(
            txn, ConnectionSummary(ConnectionState.DISCOVERING, device, listOf("X")),
            UpdateSummary(UpdateState.CHECKING_FOR_UPDATE), CARD_IDLE
        )
        assertEquals(listOf(S.REMOVE), rig.states)
        assertEquals(listOf<String>(), rig.calls)

        // From CONNECT, fetching info enters READER_INFO and reads the reader; a disconnect from
        // there is routed to DISCONNECT with the device's address.
        rig.at(S.CONNECT).machine.update(connectionSummary = ConnectionSummary(ConnectionState.FETCHING_INFO, device))
        rig.machine.update(connectionSummary = ConnectionSummary(ConnectionState.DISCONNECTING, device))
        assertEquals(listOf(S.READER_INFO, S.DISCONNECT), rig.states)
        assertEquals(listOf("readReaderInfo", "disconnect 00:11:22:33:44:66"), rig.calls)
    }
}
