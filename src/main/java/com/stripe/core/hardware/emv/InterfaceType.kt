package com.stripe.core.hardware.emv

/** How the card talks to the reader. */
enum class InterfaceType {
    CONTACT,
    CONTACTLESS,
    MAGSTRIPE,
}
