package com.stripe.stripeterminal.external.models

class DiscoveryConfiguration
