package com.stripe.stripeterminal.internal.models

/** What the SDK tells servers and readers about the device and the app it runs in. */
internal data class ApplicationInformation(
    val deviceUuid: String,
    val deviceModel: String,
    val deviceOsVersion: String,
    val appVersion: String,
    val clientVersion: String
)
