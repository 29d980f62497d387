package com.stripe.core.hardware.magstripe

/** Hears magstripe reads; its calls come with the Bluetooth reader path. */
internal interface MagstripeTransactionListener
