package com.stripe.stripeterminal.external.models

/**
 * The kinds of reader the SDK drives. [serialPrefixes] are the serial number prefixes this SDK
 * assigns to each kind; the first constant with a matching prefix wins.
 */
enum class DeviceType(val serialPrefixes: List<String>) {
    CHIPPER_2X(listOf("CHP2X")),
    WISEPAD_3(listOf("WP3")),
    STRIPE_M2(listOf("M2")),
    COTS_DEVICE(emptyList()),
    WISEPOS_E(listOf("WSC")),
}
