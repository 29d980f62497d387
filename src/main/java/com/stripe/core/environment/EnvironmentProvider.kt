package com.stripe.core.environment

/**
 * Where the SDK's servers are. Each URL is read from a system property when asked for, so the host
 * app (or a test) can point the SDK at other servers before or after it starts. An unset one is
 * [UNSET_URL], where every call fails to connect.
 */
internal class EnvironmentProvider {
    /** The REST API. */
    val mainlandUrl: String get() = url(MAINLAND_URL_PROPERTY)

    /** The log service. */
    val gatorUrl: String get() = url(GATOR_URL_PROPERTY)

    /** The reader-update service. */
    val armadaUrl: String get() = url(ARMADA_URL_PROPERTY)

    private fun url(property: String): String =
        System.getProperty(property) ?: UNSET_URL

    companion object {
        const val MAINLAND_URL_PROPERTY = "terminal.mainland.url"
        const val GATOR_URL_PROPERTY = "terminal.gator.url"
        const val ARMADA_URL_PROPERTY = "terminal.armada.url"
        const val UNSET_URL = "http://localhost:1/"
    }
}
