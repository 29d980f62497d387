package com.stripe.core.transaction

import com.stripe.core.storage.SharedPrefs
import com.stripe.stripeterminal.storage.SdkSharedPrefsNoOp
import javax.inject.Inject
import javax.inject.Singleton

/** Settings read once from SharedPrefs and written through to them. */
@Singleton
internal class SettingsRepository @Inject constructor(private val prefs: SharedPrefs) {
    /** The session a reader activation opened with the REST API; null when there is none. */
    var rpcSessionToken: String? = prefs.getString(RPC_SESSION_TOKEN)
        @Synchronized set(value) {
            field = value
            prefs.putString(RPC_SESSION_TOKEN, value, SdkSharedPrefsNoOp)
        }

    private companion object {
        const val RPC_SESSION_TOKEN = "rpc_session_token"
    }
}
