/*
 * Declares the objects the SDK pulls straight out of the Dagger graph: the Terminal entry point,
 * the device validators, the clock, the log and trace factories with their flusher, and the
 * location handler.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.stripeterminal.log.EventFactory
import com.stripe.core.stripeterminal.log.LogFlusher
import com.stripe.core.stripeterminal.log.TraceFactory
import com.stripe.core.time.Clock
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.internal.common.LocationHandler
import com.stripe.stripeterminal.introspection.ApiLevelValidator
import com.stripe.stripeterminal.introspection.LocationServicesValidator
import com.stripe.stripeterminal.introspection.RootAccessDetector

/** What the SDK's object graph hands out; DaggerTerminalComponent builds it. */
internal interface TerminalComponent {
    fun getApiLevelValidator(): ApiLevelValidator

    fun getClock(): Clock

    fun getEventFactory(): EventFactory

    fun getLocationValidator(): LocationServicesValidator

    fun getRootAccessDetector(): RootAccessDetector

    fun getTerminal(): Terminal

    fun getTraceFactory(): TraceFactory

    /**
     * Hands out the LogFlusher binding.
     */
    fun getTraceFlusher(): LogFlusher

    fun getLocationHandler(): LocationHandler
}
