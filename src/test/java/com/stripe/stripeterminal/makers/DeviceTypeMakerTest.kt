/*
 * Checks how DeviceTypeMaker maps the serial-number prefix to a DeviceType, and the base URL that
 * LocalIpReaderResolutionStrategy gives a CrpcServiceResolver for a reader.
 */
package com.stripe.stripeterminal.makers

import com.stripe.core.crpcclient.CrpcServiceResolver
import com.stripe.stripeterminal.crpc.LocalIpReaderResolutionStrategy
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DeviceTypeMakerTest {
    @Test
    fun fromSerialMapsKnownPrefixesAndRejectsUnknown() {
        // The prefix before the dash decides the type, e.g. "WP3" for WISEPAD_3.
        assertEquals(DeviceType.CHIPPER_2X, DeviceTypeMaker.fromSerial("CHP2X-0001"))
        assertEquals(DeviceType.WISEPAD_3, DeviceTypeMaker.fromSerial("WP3-0002"))
        assertEquals(DeviceType.STRIPE_M2, DeviceTypeMaker.fromSerial("M2-0003"))

        // An unknown prefix throws a TerminalException with UNEXPECTED_SDK_ERROR rather than
        // returning a default type.
        val e = assertThrows(TerminalException::class.java) { DeviceTypeMaker.fromSerial("XYZ-0004") }
        assertEquals(TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR, e.errorCode)
    }

    @Test
    fun localIpStrategyResolvesReaders() {
        // The second argument returns its input unchanged, so the resolved value is exactly what
        // the strategy produced.
        val resolver = CrpcServiceResolver(LocalIpReaderResolutionStrategy) { url -> url }

        assertEquals(
            "https://192-168-1-20.readers.test:4443",
            resolver.resolve(Reader(DeviceType.WISEPAD_3, ipAddress = "192.168.1.20", baseUrl = "readers.test"))
        )
        // A reader without an IP address resolves to the empty string, and so does an argument
        // that is not a Reader at all.
        assertEquals("", resolver.resolve(Reader(DeviceType.WISEPAD_3, baseUrl = "readers.test")))
        assertEquals("", resolver.resolve("not a reader"))
    }
}
