/*
 * Checks the retry timing and the stop rules of IoExecutor.tryWithBackoff. runTest supplies
 * virtual time, so the delays take no real time and currentTime records when each attempt ran.
 */
package com.stripe.core.scheduling

import com.stripe.core.scheduling.IoExecutor.RetryScheme
import java.io.IOException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class IoExecutorTest {
    @Test
    fun retriesWithEachBackOffScheme() {
        // Start times of four calls, the first three of which fail, with delays starting at 100
        // and capped at 300. Constant waits 100 each time; linear adds 50 per retry (100, 150,
        // 200); exponential doubles up to the cap (100, 200, 400 capped to 300), giving 0, 100,
        // 300, 600.
        val expected = mapOf(
            RetryScheme.CONSTANT to listOf(0L, 100, 200, 300),
            RetryScheme.LINEAR to listOf(0L, 100, 250, 450),
            RetryScheme.EXPONENTIAL to listOf(0L, 100, 300, 600),
        )
        // Each scheme runs in its own runTest, so virtual time restarts at 0.
        for ((scheme, times) in expected) runTest {
            val calls = mutableListOf<Long>()
            val result = IoExecutor.tryWithBackoff(scheme, 5, 100, 300, if (scheme == RetryScheme.LINEAR) 50 else 2) {
                calls += currentTime
                // The first three calls throw and the fourth returns, so at least four attempts
                // must be allowed.
                if (calls.size < 4) throw IOException("down")
                "up"
            }
            assertEquals("up", result)
            assertEquals(scheme.name, times, calls)
        }
    }

    @Test
    fun nullFromRetryIfRetriesAndTheLastFailureIsThrown() = runTest {
        var calls = 0
        // retryIf returns null for results under 2, which causes a retry, and returns the value
        // itself from 2 on; calls go 1, then 2, and 2 is the result.
        val result = IoExecutor.tryWithBackoff(retryAttempts = 3, retryIf = { n: Int -> n.takeIf { it >= 2 } }) { ++calls }
        assertEquals(2, result)

        assertThrows(IOException::class.java) {
            // assertThrows takes a plain lambda, so runBlocking runs in real time and an
            // initialDelayMs of 1 keeps the wait short; after the attempts run out, the last
            // IOException is rethrown.
            kotlinx.coroutines.runBlocking {
                IoExecutor.tryWithBackoff<Int>(retryAttempts = 2, initialDelayMs = 1) { throw IOException("down") }
            }
        }
    }
}
