package com.stripe.core.hardware.reactive.magstripe

import com.stripe.core.hardware.magstripe.MagstripeTransactionListener
import javax.inject.Inject
import javax.inject.Singleton

/** Magstripe reads of the Bluetooth reader path; its stream comes with that path. */
@Singleton
internal class ReactiveMagstripeTransactionListener @Inject constructor() : MagstripeTransactionListener
