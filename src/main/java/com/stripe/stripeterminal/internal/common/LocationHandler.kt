/*
 * Returns the freshest last known location across the enabled providers. It returns null when the
 * app lacks location permission or there is no LocationManager.
 */
package com.stripe.stripeterminal.internal.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import javax.inject.Inject
import javax.inject.Singleton

/** The device's last known position, when the app may read it. */
@Singleton
internal class LocationHandler @Inject constructor(private val context: Context) {
    fun lastKnownLocation(): Location? {
        // Either fine or coarse permission is enough; the method returns null only when both are
        // denied.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        // Picks the fix with the latest time, so a fix from 1000 wins over one from 900. The
        // result is null when no enabled provider has a fix.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
