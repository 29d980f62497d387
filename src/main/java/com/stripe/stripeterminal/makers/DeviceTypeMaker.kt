/*
 * Resolves a reader serial number to a DeviceType by matching the start of the serial against each
 * type's known prefixes.
 */
package com.stripe.stripeterminal.makers

import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.TerminalException

internal class DeviceTypeMaker {
    companion object {
        @Throws(TerminalException::class)
        internal fun fromSerial(serialNumber: String): DeviceType {
            // Types are tried in enum order and prefixes in list order, and the first match wins,
            // so an earlier type's shorter prefix shadows a later one.
            for (deviceType in DeviceType.values()) {
                for (serialPrefix in deviceType.serialPrefixes) {
                    if (serialNumber.startsWith(serialPrefix)) {
                        return deviceType
                    }
                }
            }

            // Reached only when no prefix matches.
            throw TerminalException(
                TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                "Serial number doesn't match any known device type"
            )
        }
    }
}
