package com.stripe.core.scheduling

import android.util.Log
import java.io.IOException
import kotlinx.coroutines.delay

internal class IoExecutor {
    enum class RetryScheme {
        /** Constant back-off, using the given initialDelayMs between retries.  */
        CONSTANT,

        /** Linear back-off, increasing the retry delay by the given factor each retry.  */
        LINEAR,

        /** Exponential back-off, increasing the retry delay by a multiplicative factor each retry.  */
        EXPONENTIAL,
    }

    companion object {
        val TAG = "IoExecutor"

        /**
         * @param retryScheme The method for calculating the next retry delay
         * @param maxDelay The maximum delay, in milliseconds, between retries
         * @param currentDelay The delay in milliseconds, between retries
         * @param factor Added to the delay for a linear retry scheme, multiplies it for an exponential one
         * @return: The delay for the next attempt, in milliseconds
         */
        fun calculateNextRetryDelay(
            retryScheme: RetryScheme,
            maxDelay: Long,
            currentDelay: Long,
            factor: Long,
        ): Long {
            return when (retryScheme) {
                // Returns currentDelay as is, without checking maxDelay.
                RetryScheme.CONSTANT -> currentDelay
                // Coerced to maxDelay so the delay stops growing. For example, 250 ms with factor
                // 250 gives 500, 750, 1000 and so on.
                RetryScheme.LINEAR -> (currentDelay + factor).coerceAtMost(maxDelay)
                // With factor 2 starting at 250 ms, this gives 500, 1000, 2000 and so on. Large
                // products can overflow Long before the coercion applies.
                RetryScheme.EXPONENTIAL -> (currentDelay * factor).coerceAtMost(maxDelay)
            }
        }

        /**
         * Attempts to run a block of code up to [retryAttempts] times. Before each of the first
         * [retryAttempts]-1 retries, the coroutine is suspended according to the specified [retryScheme].
         *
         * If an exception is thrown when calling [block], or if the result of [retryIf] is
         * `null`, the function will retry up to attempts times. Otherwise the result of [retryIf]
         * is immediately returned.
         *
         * The last attempt calls [block] directly, so any exception it throws is passed on.
         *
         * @param retryScheme The method for calculating the next retry delay
         * @param retryAttempts: The number of times to retry [block]
         * @param initialDelayMs The initial delay, in milliseconds, between retries
         * @param maxDelayMs The maximum delay, in milliseconds, between retries
         * @param factor Added to the delay for a linear retry scheme, multiplies it for an exponential one
         * @param retryIf Lambda that determines if a result is sufficient or a retry is necessary.
         * If the lambda returns null, a retry attempt is made.
         * @param block The code to be executed and (maybe) retried
         */
        suspend fun <T> tryWithBackoff(
            retryScheme: RetryScheme = RetryScheme.CONSTANT,
            retryAttempts: Int = 10,
            initialDelayMs: Long = 250,
            maxDelayMs: Long = Long.MAX_VALUE,
            factor: Long =
                when (retryScheme) {
                    // The factor is ignored by CONSTANT, so 0 is only a placeholder.
                    RetryScheme.CONSTANT -> 0
                    RetryScheme.LINEAR -> 250
                    RetryScheme.EXPONENTIAL -> 2
                },
            retryIf: (T) -> T? = { it },
            block: () -> T,
        ): T {
            var delayInterval = initialDelayMs
            repeat(retryAttempts - 1) {
                try {
                    // Returning from inside repeat exits tryWithBackoff itself, since repeat is
                    // inline. A null from retryIf is turned into an exception, so both failure
                    // kinds share the same delay-and-retry path.
                    return block()
                        .let { result ->
                            retryIf(result) ?: throw IOException("Result validation failed")
                        }
                } catch (e: Exception) {
                    Log.w(TAG, e)
                    // The delay happens after every failed attempt in the loop, including the last
                    // one in it, so the final direct call is also preceded by a wait.
                    delay(delayInterval)
                    delayInterval = calculateNextRetryDelay(retryScheme, maxDelayMs, delayInterval, factor)
                }
            }
            // The final attempt skips retryIf and the catch, so its result is returned unvalidated
            // and its exception propagates. With retryAttempts of 1 or less, the loop runs zero
            // times and only this call happens.
            return block()
        }
    }
}
