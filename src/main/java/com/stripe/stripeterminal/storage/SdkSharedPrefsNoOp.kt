package com.stripe.stripeterminal.storage

// Callback that does nothing.
internal object SdkSharedPrefsNoOp : () -> Unit {
    /**
     * Kept as a single shared instance so callers can pass it wherever a no-argument callback is
     * required.
     */
    override fun invoke() {}
}
