package com.stripe.stripeterminal.introspection

import android.content.Context
import android.os.Build

/** Tells whether the device's Android version is one the SDK runs on. */
internal class ApiLevelValidator(private val context: Context) {
    fun isSupported(): Boolean =
        Build.VERSION.SDK_INT >= MIN_API_LEVEL && context.applicationInfo.targetSdkVersion >= MIN_API_LEVEL

    private companion object {
        const val MIN_API_LEVEL = 26
    }
}
