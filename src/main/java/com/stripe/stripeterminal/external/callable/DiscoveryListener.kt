package com.stripe.stripeterminal.external.callable

/** Receives what reader discovery finds. */
interface DiscoveryListener
