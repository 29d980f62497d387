package com.stripe.wirecrpc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.stripe.core.aidlrpc.AidlRpcService
import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import kotlinx.coroutines.CompletableDeferred

/**
 * Binds to an Android service speaking AidlRpcService and hands it the listeners that answer its
 * RPC frames.
 */
class AidlWireClient(private val context: Context) {
    private val service = CompletableDeferred<AidlRpcService>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            service.complete(AidlRpcService.Stub.asInterface(binder))
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    /**
     * Returns false if the service cannot be bound (setUpdateListener then throws); otherwise
     * returns once it is connected.
     */
    suspend fun bindToService(
        requestActionType: String,
        serviceDomain: String,
        serviceName: String
    ): Boolean {
        val intent = Intent(requestActionType).setClassName(serviceDomain, serviceName)
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            service.completeExceptionally(IllegalStateException("Cannot bind $serviceName"))
            return false
        }
        service.await()
        return true
    }

    /** Registers [updateListener] with the bound service for the RPC service [serviceName]. */
    suspend fun setUpdateListener(serviceName: String, updateListener: AidlRpcUpdateListener) {
        service.await().setUpdateListener(serviceName, updateListener)
    }
}
