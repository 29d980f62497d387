package com.stripe.core.aidlrpc;

// Called by the bound service with an encoded RpcRequest frame; returns the encoded RpcResponse.
interface AidlRpcUpdateListener {
    byte[] onUpdate(in byte[] payload);
}
