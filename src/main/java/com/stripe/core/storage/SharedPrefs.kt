package com.stripe.core.storage

/** Key-value settings that outlive the process. */
internal interface SharedPrefs {
    fun getString(key: String): String?

    /** Stores [value] (null removes the key); [onWritten] runs once it is written. */
    fun putString(key: String, value: String?, onWritten: () -> Unit)
}
