package com.stripe.proto.api.sdk

import com.stripe.core.crpcclient.CrpcClient

/** The RPC client of a reader reached over the network; its calls come with the internet reader. */
internal class JackRabbitApi(val client: CrpcClient)
