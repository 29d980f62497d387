package com.stripe.core.hardware.emv

/** A prompt the card holder must answer before the reader goes on. */
sealed class Confirmation {
    object ApplicationSelection : Confirmation()

    object AccountSelection : Confirmation()

    object LanguageSelection : Confirmation()

    object Pin : Confirmation()
}
