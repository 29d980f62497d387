/*
 * Builds the dependency graph with a connection-token provider that always answers "pst_test" and
 * an empty TerminalListener, then checks what each component getter hands out. Trace and event
 * uploads go to a local LogServiceServer. Its URL is put into a system property in init, after the
 * property initialisers have created the server and the component, and tearDown removes it and
 * closes the server. The flusher keeps logged entries until flush, and flush returns how many it
 * uploaded.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.environment.EnvironmentProvider
import com.stripe.core.stripeterminal.log.LogFlusher
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stubs.logservice.LogServiceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TerminalComponentTest {
    /**
     * A new stub per test, since JUnit creates a new test instance for each test method.
     */
    private val logService = LogServiceServer()

    private val component = DaggerTerminalComponent.builder()
        .contextModule(ContextModule(RuntimeEnvironment.getApplication()))
        .terminalModule(
            TerminalModule(
                object : ConnectionTokenProvider {
                    // Answers synchronously with a fixed token.
                    override fun fetchConnectionToken(callback: ConnectionTokenCallback) = callback.onSuccess("pst_test")
                },
                object : TerminalListener {}
            )
        )
        .build()

    /**
     * Runs after the server and component initialisers above. The second test changes this
     * property between flushes, which shows a change takes effect for the next flush.
     */
    init {
        System.setProperty(EnvironmentProvider.GATOR_URL_PROPERTY, logService.baseUrl)
    }

    @After
    fun tearDown() {
        System.clearProperty(EnvironmentProvider.GATOR_URL_PROPERTY)
        logService.close()
    }

    @Test
    fun everyGetterDoesItsJob() {
        val clock = component.getClock()
        val before = System.currentTimeMillis()
        assertTrue(clock.currentTimeMillis() >= before)

        val trace = component.getTraceFactory().startTrace("connect", mapOf("reader" to "sim"))
        val flusher: LogFlusher = component.getTraceFlusher()
        flusher.log(trace.end("success"))
        flusher.log(component.getEventFactory().event("started"))
        // The first flush uploads both entries and returns 2. The second finds nothing left and
        // returns 0.
        assertEquals(2, flusher.flush())
        assertEquals(0, flusher.flush())

        val events = logService.events
        assertEquals(listOf("connect", "started"), events.map { it.name })
        assertEquals("success", events[0].tags["result"])
        // Events built by this component are tagged with role "pos".
        assertEquals("pos", events[0].tags["role"])
        val deviceUuid = events[0].tags.getValue("device_uuid")
        // Both events arrived in one upload, and that upload's device-uuid header matches the
        // device_uuid tag on the events.
        assertEquals(deviceUuid, logService.uploads.single().headers["device-uuid"])
        assertTrue(events[0].end_ms >= events[0].start_ms)

        // getTerminal returns the same instance each time.
        assertSame(component.getTerminal(), component.getTerminal())
        // These answers depend on the host and on the app's manifest.
        component.getApiLevelValidator().isSupported()
        component.getRootAccessDetector().isDeviceRooted()
        // The app holds no location permission here.
        assertThrows(TerminalException::class.java) { component.getLocationValidator().validateLocationServices() }
        // With no location permission there is also no last known location.
        assertNull(component.getLocationHandler().lastKnownLocation())
    }

    @Test
    fun failedUploadIsKeptForTheNextFlush() {
        val flusher = component.getTraceFlusher()
        // Sending uploads to UNSET_URL makes the flush fail: it returns 0 and keeps the "offline"
        // event.
        System.setProperty(EnvironmentProvider.GATOR_URL_PROPERTY, EnvironmentProvider.UNSET_URL)
        flusher.log(component.getEventFactory().event("offline"))
        assertEquals(0, flusher.flush())

        System.setProperty(EnvironmentProvider.GATOR_URL_PROPERTY, logService.baseUrl)
        flusher.log(component.getEventFactory().event("online"))
        // Once the real URL is back, the kept event goes out with the new one in logging order, so
        // the count is 2.
        assertEquals(2, flusher.flush())
        assertEquals(listOf("offline", "online"), logService.events.map { it.name })
    }

    /**
     * Building without a terminalModule fails with IllegalStateException.
     */
    @Test(expected = IllegalStateException::class)
    fun buildNeedsTheTerminalModule() {
        DaggerTerminalComponent.builder().contextModule(ContextModule(RuntimeEnvironment.getApplication())).build()
    }
}
