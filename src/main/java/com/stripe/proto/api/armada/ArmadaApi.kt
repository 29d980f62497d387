package com.stripe.proto.api.armada

import com.stripe.core.crpcclient.CrpcClient

/** The reader-update service's RPC client; its calls come with the Bluetooth reader's updates. */
internal class ArmadaApi(val client: CrpcClient)
