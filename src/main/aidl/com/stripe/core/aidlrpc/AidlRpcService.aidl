package com.stripe.core.aidlrpc;

import com.stripe.core.aidlrpc.AidlRpcUpdateListener;

// The bound service's side: takes the listener that answers frames for one RPC service.
interface AidlRpcService {
    void setUpdateListener(String serviceName, AidlRpcUpdateListener listener);
}
