/*
 * Checks two things in order: that the app holds either location permission, and that the system
 * location setting is on. Each failure throws LOCATION_SERVICES_DISABLED with its own message, and
 * the method returns normally when both checks pass.
 */
package com.stripe.stripeterminal.introspection

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import com.stripe.stripeterminal.external.models.TerminalException

/** Payments are taken only where the app may read the device's location and it is switched on. */
internal class LocationServicesValidator(private val context: Context) {
    fun validateLocationServices() {
        // Either permission is enough, so an app granted only ACCESS_COARSE_LOCATION passes.
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!permitted) {
            throw TerminalException(
                TerminalException.TerminalErrorCode.LOCATION_SERVICES_DISABLED,
                "The app has no permission to read the device's location"
            )
        }
        val manager = context.getSystemService(LocationManager::class.java)
        // A missing LocationManager fails the same way as location that is switched off.
        if (manager == null || !manager.isLocationEnabled) {
            throw TerminalException(
                TerminalException.TerminalErrorCode.LOCATION_SERVICES_DISABLED,
                "Location services are switched off"
            )
        }
    }
}
