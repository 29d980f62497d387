package com.stripe.stripeterminal

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/** Watches Bluetooth bonding for the Bluetooth reader path; its behaviour comes with that path. */
@Singleton
internal class BluetoothBondStateReceiverManager @Inject constructor(val context: Context)
